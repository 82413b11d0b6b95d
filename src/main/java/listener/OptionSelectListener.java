package listener;

/**
 * Told which option of a DialogHelper.showOptions list was chosen: its text and its index.
 */
public interface OptionSelectListener {
    void onSelect(String text, int index);
}
