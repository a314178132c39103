package com.rennerix.oteinvoice.bean;

import org.dom4j.Element;

/**
 * A summary row that carries only the inherited amount attributes.
 */
public class AttachSumBean extends AttachBean { 
    /**
     * Initialize AttachSumBean.
     * 
     * @param element with summary descriptor.
     */

    public AttachSumBean(Element element) {
        super(element);
    }
}
