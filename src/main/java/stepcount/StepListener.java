package stepcount;

/** Told today's step count each time it changes. */
public interface StepListener {
    void onStep(int step);
}
