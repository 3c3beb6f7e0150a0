/*
 * Decides from one squared transform frame whether both expected tone indices of a button carry a
 * peak. parseButton keeps the strongest value above 0.1 within ±10 of each expected index in the
 * instance fields. When both peaks sit inside their windows, it passes them, with the code pair
 * from getButtonType, to ParseTTF.parse and maps that verdict to a Result. The peak fields are not
 * reset between calls; ParseSound builds a new instance for each frame.
 */
package kr.co.alravel.touchsorilibrary.sound;

import kr.co.alravel.touchsorilibrary.common.Result;
import kr.co.alravel.touchsorilibrary.util.LogUtil;

public class ParseButton {
    private static final String TAG = "ParseButton";

    double peak1 = 0.0;
    double peak2 = 0.0;
    int peakBase1 = 0;
    int peakBase2 = 0;

    /**
     * Gives each of the ten buttons a distinct pair drawn from the codes 16..20, one for every
     * two-of-five pair; any other type gives {-1, -1}.
     */
    private int[] getButtonType(Result buttonType) {
        int[] array = {-1, -1};
        switch (buttonType) {
            case SOUND_PARSE_RESULT_BUTTON0: {
                array[0] = 16;
                array[1] = 17;
            }
            break;
            case SOUND_PARSE_RESULT_BUTTON1: {
                array[0] = 16;
                array[1] = 18;
            }
            break;
            case SOUND_PARSE_RESULT_BUTTON2: {
                array[0] = 16;
                array[1] = 19;
            }
            break;
            case SOUND_PARSE_RESULT_BUTTON3: {
                array[0] = 16;
                array[1] = 20;
            }
            break;
            case SOUND_PARSE_RESULT_BUTTON4: {
                array[0] = 17;
                array[1] = 18;
            }
            break;
            case SOUND_PARSE_RESULT_BUTTON5: {
                array[0] = 17;
                array[1] = 19;
            }
            break;
            case SOUND_PARSE_RESULT_BUTTON6: {
                array[0] = 17;
                array[1] = 20;
            }
            break;
            case SOUND_PARSE_RESULT_BUTTON7: {
                array[0] = 18;
                array[1] = 19;
            }
            break;
            case SOUND_PARSE_RESULT_BUTTON8: {
                array[0] = 18;
                array[1] = 20;
            }
            break;
            case SOUND_PARSE_RESULT_BUTTON9: {
                array[0] = 19;
                array[1] = 20;
            }
            break;
            default:
                break;
        }
        return array;
    }

    public Result parseButton(Result mButtonType, int FD_FREQUENCY_1, int FD_FREQUENCY_2, double[] samples) {
        // Only the window around each index counts, e.g. 712..732 for 722. A value must exceed
        // both 0.1 and the best so far, so on a tie the lower index wins.
        for (int i = 700; i < 1024; i++) {
            if (i >= FD_FREQUENCY_1 - 10 && i <= FD_FREQUENCY_1 + 10) {
                double z = samples[i];
                if (peak1 < z) {
                    if (z > 0.1) {
                        peak1 = z;
                        peakBase1 = i;
                    }
                }
            }
            if (i >= FD_FREQUENCY_2 - 10 && i <= FD_FREQUENCY_2 + 10) {
                double z = samples[i];
                if (peak2 < z) {
                    if (z > 0.1) {
                        peak2 = z;
                        peakBase2 = i;
                    }
                }
            }
        }
        // Both bases 0 means neither window had a value above 0.1.
        if (peakBase1 == 0 && peakBase2 == 0) {
            return Result.SOUND_PARSE_RESULT_NONE;
        }
        // The strict > rejects a peak on the lower window edge and a window with no peak (base 0):
        // for 722 the base must be 713..732, so a single found peak gives NOISE.
        if (peakBase1 > FD_FREQUENCY_1 - 10 && peakBase2 > FD_FREQUENCY_2 -10) {
            int[] buttonType = getButtonType(mButtonType);
            Result result = ParseTTF.parse(buttonType[0], buttonType[1], peakBase1, peak1, peakBase2, peak2, samples);
            LogUtil.d(TAG, "parseButton() -> result : " + result);
            // Partial detections become BUTTON_READY, while DETECT_NONE and any other verdict
            // become NOISE.
            switch (result) {
                case SOUND_PARSE_RESULT_DETECT_ALL:
                    return Result.SOUND_PARSE_RESULT_DETECT_ALL;
                case SOUND_PARSE_RESULT_DETECT_1:
                case SOUND_PARSE_RESULT_DETECT_2:
                    return Result.SOUND_PARSE_RESULT_BUTTON_READY;
                case SOUND_PARSE_RESULT_DETECT_NONE:
                    return Result.SOUND_PARSE_RESULT_NOISE;
                default:
                    break;
            }
        }
        return Result.SOUND_PARSE_RESULT_NOISE;
    }
}
