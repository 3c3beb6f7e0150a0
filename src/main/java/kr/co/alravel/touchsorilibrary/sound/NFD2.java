/*
 * Computes a forward real Fourier transform of exactly 1024 values in place. The constructor
 * factors 1024 and stores the factors and the cosine/sine tables in twiddles once. Each ft call
 * then reads them, runs one butterfly pass per factor from the last factor to the first, and swaps
 * samples with a scratch buffer between passes. Because 1024 is 4 to the fifth power, all five
 * passes use the radix-4 butterfly, and the first output is the sum of the inputs.
 */
package kr.co.alravel.touchsorilibrary.sound;

public class NFD2 {

    /* twiddle factors, then the transform size (2048), the factor count (2049) and the factors (2050..) */
    private double[] twiddles;

    public NFD2() {
        if (twiddles == null) twiddles = new double[2063];
        int[] factors = {4, 2, 3, 5};

        // Trial division tries 4, 2, 3, 5, then odd numbers from 7, reusing each one while it
        // still divides. For 1024 the factor 4 divides five times (1024→256→64→16→4→1), so
        // 2050..2054 hold five 4s and 2049 holds 5.
        int remaining = 1024;
        int nf = 0;
        int factor = 0;
        int ntwid = 0;

        while (true) {
            if (++nf <= 4) factor = factors[nf - 1];
            else factor += 2;
            while (true) {
                int quotient = remaining / factor;
                if (remaining - factor * quotient != 0) break;
                ntwid++;
                twiddles[ntwid + 2049] = factor;
                // a factor of 2 is moved to the front of the factor list
                if ((factor == 2) && (ntwid != 1)) {
                    for (int i = 2; i <= ntwid; i++) {
                        int index = ntwid - i + 2;
                        twiddles[index + 2049] = twiddles[index + 2048];
                    }
                    twiddles[2050] = 2.0;
                }
                if (quotient == 1) {
                    twiddles[2048] = 1024.0;
                    twiddles[2049] = ntwid;
                    // The last factor gets no table: its ido would be 1024/1024 = 1, so the inner
                    // loop would write nothing. The four factors that remain give (l1, ido) = (1,
                    // 256), (4, 64), (16, 16), (64, 4).
                    int factorCount = ntwid - 1;
                    if (factorCount == 0) return;

                    int l1 = 1;
                    int twiddleStart = 0;
                    for (int fi = 1; fi <= factorCount; fi++) {
                        int ip = (int) twiddles[fi + 2049];
                        int l2 = l1 * ip;
                        int ido = 1024 / l2;
                        int ipm = ip - 1;
                        int ld = 0;
                        // Each factor gets ip-1 tables of ido slots, laid end to end from
                        // twiddleStart. Table j steps the angle by j*l1*2π/1024, because ld grows
                        // by l1 each time.
                        for (int j = 1; j <= ipm; j++) {
                            ld += l1;
                            // 2 * PI / 1024
                            double argld = ld * 0.006135923151542568;
                            double w = 0.0;
                            int index = twiddleStart;
                            // w runs 1..(ido-1)/2, and each cos/sin pair goes to
                            // twiddleStart+1024+2(w-1) and the slot after it. With ido 256 that is
                            // 127 pairs, the first at 1024 and 1025; over all factors
                            // 3*(256+64+16+4) = 1020 slots are used.
                            for (int dftindex = 3; dftindex <= ido; dftindex += 2) {
                                index += 2;
                                w += 1.0;
                                double argh = w * argld;
                                twiddles[index + 1022] = Math.cos(argh);
                                twiddles[index + 1023] = Math.sin(argh);
                            }
                            twiddleStart += ido;
                        }
                        l1 = l2;
                    }
                    return;
                }
                remaining = quotient;
            }
        }
    }

    public void ft(double[] samples) {
        double[] data = new double[1024];
        System.arraycopy(twiddles, 0, data, 0, 1024);

        int factorCount = (int) twiddles[2049];
        // tindex steps down so each pass begins at its own factor's table. With five 4s it becomes
        // 2044, 2032, 1984, 1792 and 1024 for ido 1, 4, 16, 64 and 256, and 1024 is where the
        // constructor put the ido-256 table.
        int tindex = 2047;
        int stride = 1024;
        int na = 1;

        for (int dftindex = 1; dftindex <= factorCount; dftindex++) {
            int maxp = (int) twiddles[factorCount - dftindex + 2050];
            int numBfy = stride / maxp;
            int ido = 1024 / stride;
            tindex -= (maxp - 1) * ido;
            // input and output buffers swap on every pass
            na = 1 - na;
            if (na == 0) butterfly(ido, numBfy, samples, data, twiddles, tindex);
            else butterfly(ido, numBfy, data, samples, twiddles, tindex);
            stride = numBfy;
        }

        // Five passes leave na at 0 (0, 1, 0, 1, 0), so the result is in data and is copied back;
        // had na ended at 1, it would already be in samples.
        if (na == 1) return;
        System.arraycopy(data, 0, samples, 0, 1024);
    }

    // radix-4 forward butterfly pass
    void butterfly(int ido, int l1, double[] in, double[] out, double[] aux, int idx) {
        // Input is four blocks of l1 rows of ido values, with block m of row k at (k + m*l1)*ido,
        // and the output interleaves them as row 4k+m. idx, idx2 and idx3 are this factor's three
        // tables, ido apart.
        int idx2 = idx + ido;
        int idx3 = idx2 + ido;

        for (int k = 0; k < l1; k++) {
            int a1 = (k + l1) * ido;
            int a3 = (l1 * 3 + k) * ido;
            double tr1 = in[a1] + in[a3];
            int a0 = k * ido;
            int a2 = (l1 * 2 + k) * ido;
            double tr2 = in[a0] + in[a2];
            int k4 = k * 4;
            out[k4 * ido] = tr1 + tr2;
            out[ido - 1 + (k4 + 3) * ido] = tr2 - tr1;
            out[ido - 1 + (k4 + 1) * ido] = in[a0] - in[a2];
            out[(k4 + 2) * ido] = in[a3] - in[a1];
        }

        // ido 1 (the first pass) has only position 0, and ido 2 skips straight to the
        // last-position loop.
        if (ido < 2) return;
        if (ido != 2) {
            for (int k = 0; k < l1; k++) {
                // Positions j-1 and j form a real/imaginary pair. Blocks 1 to 3 are multiplied by
                // the conjugate of their twiddle (wr*xr + wi*xi, wr*xi - wi*xr), and results go
                // both to j and, mirrored, to ic = ido - j; with ido 4 only j = 2 runs.
                for (int j = 2; j < ido; j += 2) {
                    int ic = ido - j;

                    double wr1 = aux[j - 2 + idx];
                    double wi1 = aux[j - 1 + idx];
                    int a1 = (k + l1) * ido;
                    double xr1 = in[j - 1 + a1];
                    double xi1 = in[j + a1];
                    double cr2 = wr1 * xr1 + wi1 * xi1;
                    double ci2 = wr1 * xi1 - wi1 * xr1;

                    double wr2 = aux[j - 2 + idx2];
                    double wi2 = aux[j - 1 + idx2];
                    int a2 = (k + l1 * 2) * ido;
                    double xr2 = in[j - 1 + a2];
                    double xi2 = in[j + a2];
                    double cr3 = wr2 * xr2 + wi2 * xi2;
                    double ci3 = wr2 * xi2 - wi2 * xr2;

                    double wr3 = aux[j - 2 + idx3];
                    double wi3 = aux[j - 1 + idx3];
                    int a3 = (l1 * 3 + k) * ido;
                    double xr3 = in[j - 1 + a3];
                    double xi3 = in[j + a3];
                    double cr4 = wr3 * xr3 + wi3 * xi3;
                    double ci4 = wr3 * xi3 - wi3 * xr3;

                    double tr1 = cr2 + cr4;
                    double tr4 = cr4 - cr2;
                    double ti1 = ci2 + ci4;
                    double ti4 = ci2 - ci4;

                    int a0 = k * ido;
                    double xi0 = in[j + a0];
                    double ti2 = xi0 + ci3;
                    double ti3 = xi0 - ci3;
                    double xr0 = in[a0 + j - 1];
                    double tr2 = xr0 + cr3;
                    double tr3 = xr0 - cr3;

                    int k4 = k * 4;
                    int o0 = k4 * ido;
                    out[j - 1 + o0] = tr1 + tr2;
                    int o3 = (k4 + 3) * ido;
                    out[ic - 1 + o3] = tr2 - tr1;
                    out[j + o0] = ti1 + ti2;
                    out[ic + o3] = ti1 - ti2;
                    int o2 = (k4 + 2) * ido;
                    out[j - 1 + o2] = ti4 + tr3;
                    int o1 = (k4 + 1) * ido;
                    out[ic - 1 + o1] = tr3 - ti4;
                    out[j + o2] = tr4 + ti3;
                    out[ic + o1] = tr4 - ti3;
                }
            }

            if (ido % 2 == 1) {
                return;
            }
        }
        // For even ido the last position sits at a 45-degree twiddle, so blocks 1 and 3 are
        // rotated by ±√½ instead of a table value. The results land at the end of rows 4k and 4k+2
        // and at the start of rows 4k+1 and 4k+3.
        for (int k = 0; k < l1; k++) {
            int last = ido - 1;
            double x1 = in[(k + l1) * ido + last];
            double x3 = in[(l1 * 3 + k) * ido + last];
            double ti1 = (x1 + x3) * -0.7071067811865475;
            double tr1 = (x1 - x3) * 0.7071067811865475;

            int k4 = k * 4;
            int a0 = k * ido + last;
            out[k4 * ido + last] = in[a0] + tr1;
            out[(k4 + 2) * ido + last] = in[a0] - tr1;
            int a2 = last + (l1 * 2 + k) * ido;
            out[(k4 + 1) * ido] = ti1 - in[a2];
            out[(k4 + 3) * ido] = ti1 + in[a2];
        }
    }
}
