/*
 * Registers a uni-app module with no methods; everything comes from UniModule.
 */
package com.ixnozo.plugin_module;

import io.dcloud.feature.uniapp.common.UniModule;

public class Permissioncheck extends UniModule {}
