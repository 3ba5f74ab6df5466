/*
 * Three privacy feature names as plain constants with no data.
 */
package app.browser;

public enum PrivacyFeature {
    FULL_INCOGNITO,
    WEB_RTC,
    THIRD_PARTY_COOKIE_BLOCKING
}
