package android.support.v7.c;

/** Stand-in for the support library's action mode base class. */
public abstract class a {
    private boolean titleOptionalHint;

    public void a(boolean titleOptional) {
        titleOptionalHint = titleOptional;
    }
}
