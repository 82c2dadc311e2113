// Stand-in for the host platform: how an operation ended; it succeeded when no validator refused anything.
package kd.bos.entity.operate.result;

import java.util.List;

public class OperationResult {
    private final List<String> messages;

    public OperationResult(List<String> messages) {
        this.messages = messages;
    }

    public boolean isSuccess() {
        return messages.isEmpty();
    }

    public List<String> getMessages() {
        return messages;
    }
}
