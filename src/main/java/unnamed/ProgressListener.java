/*
 * Callback contract that receives an integer progress value and a text string.
 */
package unnamed;

public interface ProgressListener {
    void setProgress(int value);
    void showText(String text);
}
