/*
 * Holds one UtilityTemplate as the current record, which starts as a new empty UtilityTemplate
 * when the bean is built, and exposes it through a getter and a setter.
 */
package com.welderia.modules.utility;

import com.welderia.database.tables.UtilityTemplate;

public class utilityTemplateBean {

    
    private UtilityTemplate current;
    
    public utilityTemplateBean() {
        setCurrent(new UtilityTemplate());
    }
    
    public void create() {
        
    }

    public void setCurrent(UtilityTemplate current) {
        this.current = current;
    }

    public UtilityTemplate getCurrent() {
        return current;
    }
    
    
}
