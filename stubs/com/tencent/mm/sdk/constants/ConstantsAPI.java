// Stand-in for the WeChat SDK, whose package under these names is not served: the command type that
// the pay request and response carry.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
