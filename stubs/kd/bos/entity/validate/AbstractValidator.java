// Stand-in for the host platform: the base of an operation's validators.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {
    protected ExtendedDataEntity[] dataEntities;
    private final Map<ExtendedDataEntity, List<String>> errors = new LinkedHashMap<>();

    public abstract void validate();

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        errors.computeIfAbsent(dataEntity, key -> new ArrayList<>()).add(message);
    }

    /** Runs validate() on the entities; returns the messages of each entity refused. */
    public Map<ExtendedDataEntity, List<String>> validate(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
        validate();
        return errors;
    }
}
