package com.renvevex.framework.service.impl;

import com.renvevex.framework.config.ApplicationConfigBean;
import com.renvevex.framework.service.BaseService;
import com.renvevex.framework.service.GeneralService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A base business logic layer class.
 * <ul>
 * <li>Providing a public generic interface that contains all the methods for CRUD operations, i.e., GeneralService.</li>
 * <li>Providing tool configuration interface.</li>
 *  </ul>
 *
 */
public class BaseServiceImpl implements BaseService {
    /**
     * logger
     */
    private static final Log logger = LogFactory.getLog(BaseService.class);

    /**
     * set the GeneralService object. Object fetches the general interface for each database operation.
     *
     *
     */
    @Autowired
    private GeneralService generalService;

    /**
     * The application configuration.
     */
    @Autowired
    private ApplicationConfigBean applicationConfigBean;

    /**
     * @return the generalService
     */
    public GeneralService getGeneralService() {
        // Injected by Spring through @Autowired. The setter lets callers or tests replace it.
        return generalService;
    }

    /**
     * @param generalService the generalService to set
     */
    public void setGeneralService(GeneralService generalService) {
        this.generalService = generalService;
    }

    /**
     * @return the applicationConfigBean
     */
    public ApplicationConfigBean getApplicationConfigBean() {
        return applicationConfigBean;
    }

    /**
     * @param applicationConfigBean the applicationConfigBean to set
     */
    public void setApplicationConfigBean(ApplicationConfigBean applicationConfigBean) {
        // Like generalService, this is normally filled by @Autowired. The setter allows wiring it
        // by hand.
        this.applicationConfigBean = applicationConfigBean;
    }
}
