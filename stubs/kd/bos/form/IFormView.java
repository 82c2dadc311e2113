// Stand-in for the host platform: a view, the runtime of one opened form.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {
    String getPageId();

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    IPageCache getPageCache();

    <T extends Control> T getControl(String key);

    void showForm(FormShowParameter parameter);

    void returnDataToParent(Object returnData);

    void close();

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void updateView(String key);

    OperationResult invokeOperation(String operationKey);

    IFormView getView(String pageId);
}
