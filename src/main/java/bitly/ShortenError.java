package bitly;

/**
 * Why a link was not shortened.
 */
public class ShortenError extends Exception {

    ShortenError(String message, Exception cause, String longUrl, ShortenResponse response) {
        super(message, cause);
    }
}
