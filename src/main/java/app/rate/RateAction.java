/*
 * Six constants whose declaration order gives each its index in RateActionUtil.
 */
package app.rate;

public enum RateAction {
    UNDEFINED,RATE,UPDATE,PLUS_DEFAULT,PLUS_DIALOG,SHARED
}
