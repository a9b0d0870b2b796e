package de.bo.print.te;

/**
 * Thrown when a value cannot be read from the data source or a template cannot be expanded. It is
 * unchecked, so DataProvider and TemplateEngine throw it without declaring it. The cause is kept.
 */
public class DataAccessException extends RuntimeException {

    public DataAccessException(Throwable cause, String message) {
        super(message, cause);
    }

}
