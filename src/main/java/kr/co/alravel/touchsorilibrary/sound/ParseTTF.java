/*
 * Classifies a frame's two candidate tones from the squared transform output. parse computes one
 * noise floor for the frame, tests each tone with isTone, and maps the pair of outcomes to a
 * Result. isTone rejects codes outside 16..20 and non-positive peaks. It then requires the tone's
 * bin power to be at least that of both neighbouring bins and more than ten times the floor.
 */
package kr.co.alravel.touchsorilibrary.sound;

import java.util.Arrays;

import kr.co.alravel.touchsorilibrary.common.Result;

/**
 * Decides which of a button's two tones are present in one frame. ParseButton hands over the
 * strongest entry found near each tone's index; a tone counts only when its frequency bin is a
 * peak of the spectrum (not the rising edge of another tone's leakage) and stands well above the
 * band's noise floor.
 */
public class ParseTTF {

    /**
     * Tone codes run from 16 (index 722) to 20 (index 904), see ParseButton's code table.
     */
    private static final int FIRST_TONE_CODE = 16;
    private static final int LAST_TONE_CODE = 20;

    /**
     * How many times the band's median bin power a tone's bin must exceed.
     */
    private static final double FLOOR_RATIO = 10.0;

    /**
     * @param p the transform output squared entry by entry (index 2k-1 and 2k hold bin k)
     * @return DETECT_ALL for both tones, DETECT_1 or DETECT_2 for one of them, else DETECT_NONE
     */
    public static Result parse(int code1, int code2, int peakIndex1, double peak1, int peakIndex2, double peak2, double[] p) {
        double floor = bandFloor(p);
        boolean first = isTone(code1, peakIndex1, peak1, floor, p);
        boolean second = isTone(code2, peakIndex2, peak2, floor, p);
        if (first && second) return Result.SOUND_PARSE_RESULT_DETECT_ALL;
        if (first) return Result.SOUND_PARSE_RESULT_DETECT_1;
        if (second) return Result.SOUND_PARSE_RESULT_DETECT_2;
        return Result.SOUND_PARSE_RESULT_DETECT_NONE;
    }

    private static boolean isTone(int code, int index, double peak, double floor, double[] p) {
        if (code < FIRST_TONE_CODE || code > LAST_TONE_CODE || peak <= 0.0) return false;
        double power = binPower(index, p);
        // Index steps of 2 are adjacent bins: for index 722, bin 361 is compared with bins 360 and
        // 362.
        return power >= binPower(index - 2, p) && power >= binPower(index + 2, p) && power > FLOOR_RATIO * floor;
    }

    /**
     * The power of the bin that holds index i: its real part (2k-1) plus its imaginary part (2k).
     */
    private static double binPower(int i, double[] p) {
        // The odd and even index of one bin give the same k: 721 and 722 both give bin 361, read
        // from p[721] and p[722].
        int k = (i + 1) / 2;
        // Bin 0, or a bin past the end of the array, counts as zero power.
        if (k < 1 || 2 * k >= p.length) return 0.0;
        return p[2 * k - 1] + p[2 * k];
    }

    /**
     * The median bin power over the scanned band, indices 700 to 1023.
     */
    private static double bandFloor(double[] p) {
        // Bins 350 to 510 inclusive make 161 values.
        double[] powers = new double[161];
        for (int k = 350; k <= 510; k++) powers[k - 350] = binPower(2 * k, p);
        Arrays.sort(powers);
        // After sorting, index 80 is the middle of the 161 values, which is the median.
        return powers[powers.length / 2];
    }
}
