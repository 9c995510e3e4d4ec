package app.daltanor.com;

/**
 * Holds the custom C2DM permission name string for this package.
 */
public  final class Manifest {
  public static final class permission {
    /**
     * Permission required to receive C2DM (Android Cloud to Device Messaging) messages in the application.
     */
    public final static String C2D_MESSAGE = "app.daltanor.com.permission.C2D_MESSAGE";
  }
}
