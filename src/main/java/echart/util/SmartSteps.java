package echart.util;

/**
 * Picks a readable value-axis scale: the data range [min, max] is widened to bounds that are
 * multiples of a round step (magic number times a power of ten), split into a given or chosen
 * number of sections.
 */
public class SmartSteps {
    static final int[] MAGIC = {10, 20, 25, 50};
    /** Section counts tried, best first on a tie, when the caller gives none. */
    static final int[] SECS = {5, 4, 6};

    /**
     * @param section number of sections, or null to choose the tightest of 4..6
     * @param magic round step mantissas (10..99), or null for {10, 20, 25, 50}
     */
    public SmartStepResult smartSteps(double min, double max, Integer section, int[] magic) {
        int[] mg = magic != null ? magic : MAGIC;
        SmartStepResult best = null;
        for (int secs : section != null ? new int[]{section} : SECS) {
            SmartStepResult r = _steps(min, max, secs, mg);
            if (best == null || r.max - r.min < best.max - best.min) {
                best = r;
            }
        }
        return best;
    }

    SmartStepResult _steps(double min, double max, int secs, int[] magic) {
        if (max == min) {
            // A single value gets a range of its own size above it (or 0..1).
            max = min + (min != 0 ? Math.abs(min) : 1);
        }
        double span = max - min;
        // Mantissas are 10..99, so powers start one decade below the raw step.
        int exp = (int) Math.floor(Math.log10(span / secs)) - 2;
        for (; ; exp++) {
            for (int m : magic) {
                double step = m * Math.pow(10, exp);
                double start = Math.floor(min / step) * step;
                double end = start + secs * step;
                if (end < max - step * 1e-9) {
                    continue;
                }
                // An all-negative range ends at the round value at or above max (0 at most).
                if (max <= 0 && end > 0) {
                    end = Math.ceil(max / step) * step;
                    start = end - secs * step;
                    if (start > min) {
                        continue;
                    }
                }
                return _result(start, step, secs, exp);
            }
        }
    }

    SmartStepResult _result(double start, double step, int secs, int exp) {
        SmartStepResult r = new SmartStepResult();
        r.secs = secs;
        double scale = Math.pow(10, Math.max(0, 1 - exp));
        for (int i = 0; i <= secs; i++) {
            // Rounded to the step's precision so 0.1 * 3 gives 0.3, not 0.30000000000000004.
            r.pnts.add(Math.round((start + i * step) * scale) / scale);
        }
        r.min = r.pnts.get(0);
        r.max = r.pnts.get(secs);
        return r;
    }
}
