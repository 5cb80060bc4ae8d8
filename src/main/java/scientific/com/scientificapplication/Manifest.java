/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package scientific.com.scientificapplication;

public  final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="scientific.com.scientificapplication.permission.JPUSH_MESSAGE";
  }
}
