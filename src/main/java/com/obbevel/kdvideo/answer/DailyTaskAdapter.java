package com.obbevel.kdvideo.answer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.kdvideo.answer.model.VideoAnswerDailyTaskDetailModel;
import com.obbevel.miaokan.R;

import java.util.List;

/**
 * The daily withdraw tasks of the answer-video page: answers done of the target, and a button whose text
 * follows the status (1 under way, 2 and 3 ready, 5 expired, else done).
 */
public class DailyTaskAdapter extends BaseQuickAdapter<VideoAnswerDailyTaskDetailModel, BaseViewHolder> {
    public DailyTaskAdapter(List<VideoAnswerDailyTaskDetailModel> data) {
        super(R.layout.item_answer_day_task, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoAnswerDailyTaskDetailModel item) {
        holder.setText(R.id.item_tv_title, "答对" + item.target + "题")
                .setText(R.id.item_tv_progress, item.done + "/" + item.target)
                .setText(R.id.item_tv_bt, item.status == 1 ? "去答题" : item.status == 2 || item.status == 3 ? "去提现"
                        : item.status == 5 ? "已过期" : "已完成");
    }
}
