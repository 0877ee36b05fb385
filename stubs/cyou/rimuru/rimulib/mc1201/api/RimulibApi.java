package cyou.rimuru.rimulib.mc1201.api;

import cyou.rimuru.rimulib.mc1201.RimuLib;

/** Stand-in for RimuLib's add-on API: add-ons connect to the library by mod id. */
public final class RimulibApi {
    private RimulibApi() {}

    /** Connects an add-on (its main class is not kept); fails when this library is older than it needs (e.g. "1.2.2"). */
    public static void connect(String modId, Class<?> main, String needs) {
        if (compare(RimuLib.VERSION, needs) < 0) {
            throw new IllegalStateException(modId + " needs RimuLib " + needs + ", found " + RimuLib.VERSION);
        }
        RimuLib.LOG.info("{} connected to RimuLib {} (needs {})", modId, RimuLib.VERSION, needs);
    }

    /** Compares dotted versions by number, e.g. 1.10.0 > 1.9.3. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }
}
