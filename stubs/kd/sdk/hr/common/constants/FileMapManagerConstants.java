/*
 * Stand-in for the platform's field-mapping constants.
 */
package kd.sdk.hr.common.constants;

public interface FileMapManagerConstants {
}
