/*
 * Maps each listed AlarmPriorityCodes constant to a fixed number from 1 to 7, in an int array
 * indexed by ordinal.
 */
package it.zenvolio.propulse.extensions;

import it.zenvolio.propulse.entity.AlarmPriorityCodes;

public final class AlarmPriorityCodesSwitchMap {
    /**
     * Sized by values().length; a constant not assigned below keeps the default 0.
     */
    public static final int[] $SwitchMap$it$zenvolio$propulse$entity$AlarmPriorityCodes = new int[AlarmPriorityCodes.values().length];

    static {
        // Numbers follow this listing order: DM1 gets 1 wherever it sits in the enum.
        $SwitchMap$it$zenvolio$propulse$entity$AlarmPriorityCodes[AlarmPriorityCodes.DM1.ordinal()] = 1;
        $SwitchMap$it$zenvolio$propulse$entity$AlarmPriorityCodes[AlarmPriorityCodes.HIGH.ordinal()] = 2;
        $SwitchMap$it$zenvolio$propulse$entity$AlarmPriorityCodes[AlarmPriorityCodes.LOW.ordinal()] = 3;
        $SwitchMap$it$zenvolio$propulse$entity$AlarmPriorityCodes[AlarmPriorityCodes.MEDIUM.ordinal()] = 4;
        $SwitchMap$it$zenvolio$propulse$entity$AlarmPriorityCodes[AlarmPriorityCodes.READ.ordinal()] = 5;
        $SwitchMap$it$zenvolio$propulse$entity$AlarmPriorityCodes[AlarmPriorityCodes.EMPTY.ordinal()] = 6;
        $SwitchMap$it$zenvolio$propulse$entity$AlarmPriorityCodes[AlarmPriorityCodes.UNKNOWN.ordinal()] = 7;
    }
}
