package mobi.zendanix.smnewplane;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
