// Stand-in for the full-link tracing SDK's span stage, com.taobao.analysis.v3.j (obfuscated name,
// as FalcoTracingProvider names it). Called members only: none.
package com.taobao.analysis.v3;

public interface j {
}
