/*
 * Declares an empty interface with no methods.
 */
package com.obdera.dllog.upload;

public interface IUploadLog {
}
