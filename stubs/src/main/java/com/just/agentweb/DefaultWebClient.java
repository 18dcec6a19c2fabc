// Stand-in for AgentWeb's DefaultWebClient: only its choice of how other apps are opened.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        ASK
    }
}
