/*
 * Copies the reward details out of a reward Bundle into fields. Keys missing from the Bundle leave
 * the numbers at 0 and the strings null, as the Bundle getters do by default, and a null Bundle
 * throws.
 */
package ads;

import android.os.Bundle;

public class RewardResult {
    public int errorCode;
    public String errorMsg;
    public String rewardName;
    public float rewardAmount;
    public float rewardPropose;

    public RewardResult(Bundle rewardBundle) {
        errorCode = rewardBundle.getInt("reward_extra_key_error_code");
        errorMsg = rewardBundle.getString("reward_extra_key_error_msg");
        rewardName = rewardBundle.getString("reward_extra_key_reward_name");
        rewardAmount = rewardBundle.getFloat("reward_extra_key_reward_amount");
        rewardPropose = rewardBundle.getFloat("reward_extra_key_reward_propose");
    }

    public float getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }
}
