package jp.co.calsazo.templateproject.http;

/**
 * Empty common base type for API request classes.
 */
public class BaseRequest {
}
