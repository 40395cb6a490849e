/*
 * Holds the process-wide registries that AbilityHub.getAbilityConfig searches.
 */
package com.alibaba.ability.h

internal object AbilityHubHolder {
    @JvmStatic
    lateinit var abilityHub: AbilityRegistry

    @JvmStatic
    lateinit var rocketAbilityHub: AbilityRegistry
}
