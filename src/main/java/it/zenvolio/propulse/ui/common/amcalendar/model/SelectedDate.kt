package it.zenvolio.propulse.ui.common.amcalendar.model

import org.joda.time.DateTime

/**
 * Por defecto la fecha seleccionada empieza en blanco
 */
internal data class SelectedDate(val date: DateTime? = null)
