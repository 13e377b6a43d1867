package quarolix.services;

/**
 * Every service passes the exceptions it catches to this method.
 */
public class RestLogger {
    public static void log(Exception error) {
    }
}
