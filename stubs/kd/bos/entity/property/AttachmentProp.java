/*
 * Stand-in for the platform's attachment field property; only its class name is used.
 */
package kd.bos.entity.property;

public class AttachmentProp {
}
