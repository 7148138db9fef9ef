package com.renvevex.framework.processor;

import com.renvevex.framework.annotation.LazyInject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.Ordered;

public class LazyInjector implements BeanPostProcessor,ApplicationContextAware,ApplicationListener,Ordered {
	/**
	 * Returned by getOrder to set this processor's place among other Ordered post-processors.
	 */
	private static final int defaultOrder = 1;
	
	private static final Logger logger = Logger.getLogger(LazyInjector.class);
  
    private ApplicationContext context;
    /**
     * Holds the beans seen during initialisation until the next injection, which empties it.
     */
    private final List<Object> beansNeedingInjection = new ArrayList<Object>();
    /**
     * Set by the first refresh; a bean created after it is injected at once.
     */
    private boolean refreshed = false;

    @SuppressWarnings("rawtypes")
    public int getOrder() {
        return defaultOrder;
    }

    /**
     * Injection is deferred to the refresh event, so nothing is done after initialisation.
     */
    public Object postProcessAfterInitialization(Object bean, String name)
    throws BeansException {
        return bean;
    }

    @SuppressWarnings("unchecked")
    public Object postProcessBeforeInitialization(Object bean, String name)
    		throws BeansException {
    	//If any bean has lazy injection metadata, then add this bean beansNeedingInjections;
    	if(this.hasUseInjectionAnnotation(bean.getClass())) {
    		// Before the refresh the instance is only queued. Injecting then could fail because the
    		// target bean may not be created yet.
    		logger.debug("Bean:" + name + " requires custom injection");
    		//add this bean to beansNeedingInjection list
    		this.beansNeedingInjection.add(bean);
    		if (refreshed) {
    			resolveDependencies();
    		}
    	} 
    	//return this bean;
    	return bean;
    }

    /**
     * Set the application context. 
     */
    public void setApplicationContext(ApplicationContext context)
            throws BeansException {
    	logger.debug("Setting context");
        this.context = context;
    }

    public void onApplicationEvent(ApplicationEvent event) {
        // Other application events are ignored. Each ContextRefreshedEvent injects the beans
        // queued since the last one.
        if(event instanceof ContextRefreshedEvent) {
        	logger.debug("Application Context has been initialised/refreshed");
        	refreshed = true;
            resolveDependencies();
        }
    }

    /**
     * Fetched dependencies based on the Bean ID of the bean that was not
     * correctly injected.
     */
    @SuppressWarnings({ "unchecked", "deprecation" })
    private void resolveDependencies() {
    	logger.info("Attempting to resolve all custom dependencies");
        //for each bean that has a custom injection dependency
        for (Object bean : beansNeedingInjection) {
        	// getDeclaredMethods does not return inherited methods, so @LazyInject on a superclass
        	// method is never invoked.
        	Method[] methods = bean.getClass().getDeclaredMethods();
        	for(Method method:methods) {
        		if(this.hasLazyInjectAnnotation(method)) {
        			LazyInject li = method.getAnnotation(LazyInject.class);
        			// getBean throws if no bean has this id, and that exception is not wrapped in
        			// the BeanCreationException below.
        			Object args = context.getBean(li.beanId());
        			try {
        	        	logger.info("Injecting bean:" + li.beanId() + " into method:" + method.getName() + " on bean:" + bean);
        				// The target method must take exactly the one argument passed here; any
        				// other signature fails with an exception.
        				method.invoke(bean,args);
        	        	logger.info("Injection is successful");
        			} catch (Exception e) {
        				// The original exception is not attached as the cause, so only this
        				// message shows what failed.
        				throw new BeanCreationException("Failed to inject bean:" + li.beanId() + " into method:" + method.getName() + " on bean:" + bean);
        			}
        		}
        	}
        }
        beansNeedingInjection.clear();
    }
    
    private boolean hasUseInjectionAnnotation(Class<? extends Object> c) {
    	//for each bean, if one of it's method has LazyInject,return true
    	Method[] methods = c.getDeclaredMethods();
    	for (Method m:methods) {
        	if(this.hasLazyInjectAnnotation(m)) {
    			return true;
        	}
    	}
    	
    	return false;
    }
    
    @SuppressWarnings("deprecation")
	private boolean hasLazyInjectAnnotation(Method m) {
    	Annotation[] annotations = m.getAnnotations();
    	for (Annotation annotation:annotations) {
    		// The canonical names are compared with ==, so this matches only when both calls
    		// return the same String instance.
    		if(annotation.annotationType().getCanonicalName() == LazyInject.class.getCanonicalName()) {
        		return true;
    		}
    	}
    	return false;
    }
}
