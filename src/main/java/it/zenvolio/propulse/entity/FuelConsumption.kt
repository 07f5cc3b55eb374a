package it.zenvolio.propulse.entity

// Modello per il consumo del carburante

data class FuelConsumption(
    val from: Long,
    val to: Long,
    val value: Double,
    val uom: String
)
