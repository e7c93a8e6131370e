/*
 * Settings model in which every nesting level is nullable, ending in an integer flag.
 */
package app.freebundlegh.android.network

// The names are the server's JSON names.
class SettingsResponse(val general1: General1?) {
    class General1(val login_settings: LoginSettings?)
    class LoginSettings(val guest_browsing_allowed_bool: Int?)
}
