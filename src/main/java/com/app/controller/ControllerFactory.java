/*
 * Eagerly created holder whose getters only forward to the AppRouter and AppController singletons,
 * so every caller shares the same router and controller.
 */
package com.app.controller;

import com.app.controller.impl.BaseFunctionRouterImpl;

public class ControllerFactory {
    private static final ControllerFactory instance = new ControllerFactory();

    public static ControllerFactory getInstance() {
        return instance;
    }

    public BaseFunctionRouterImpl getFunctionRouter() {
        return AppRouter.getInstance().getFunctionRouter();
    }

    public AppController getSettingController() {
        return AppController.getInstance();
    }
}
