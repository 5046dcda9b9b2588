package com.dh.log;

import com.dh.framework.manager.ExecutorManager;

/**
 * The log SDK's name for the shared worker pool of {@link ExecutorManager}.
 */
public class DHExecutorManager extends ExecutorManager {
}
