/*
 * Plugs into ResourceParser's parsing by naming config.xml and building each parsed item as a
 * NumberResourceEntity.
 */
package app.resource;

import app.locker.model.BaseResourceEntity;
import app.locker.model.NumberResourceEntity;

/**
* 默认资源解析器实现
*/
public class DefaultResourceParser extends ResourceParser {

    @Override
    public BaseResourceEntity createItem() {
        return new NumberResourceEntity();
    }

    @Override
    public String getConfigFileName() {
        return "config.xml";
    }
}
