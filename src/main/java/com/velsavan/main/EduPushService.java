/*
 * Declares a push service that adds nothing to PushService and inherits all of its behaviour.
 */
package com.velsavan.main;

import com.app.service.PushService;

public class EduPushService extends PushService {
}
