/*
 * Declares no members, so implementing it adds no required methods.
 */
package com.hihonor.mcs.system.diagnosis.core.performance;

public interface PerformanceSource {
}
