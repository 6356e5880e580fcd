/*
 * Stand-in for the platform's attachment panel; only its class name is used.
 */
package kd.bos.metadata.form.control;

public class AttachmentPanelAp {
}
