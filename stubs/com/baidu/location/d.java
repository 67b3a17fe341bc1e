// Stand-in for the obfuscated Baidu Location SDK interface com.baidu.location.d (not served by any
// registry), which com.baidu.location.D implements. D overrides nothing (no @Override) and uses
// nothing from it, so the interface is empty.
package com.baidu.location;

interface d {
}
