package config.brand

/**
 * The brands that the app is built for, and the keys of the features that a brand may have.
 */
enum class Feature(val key: String) {
    /**
     * BrandUtils.isEnabled compares these key strings, so renaming a key changes what it answers.
     */
    PROPULSE("propulse"),
    BOMAG("bomag"),
    BLEND_PLUS("blend_plus"),
    FES("fes"),
    KIS("kis"),
    SMART_TRAC("smart_trac"),
    DEFAULT("default"),
    ANALYTICS("analytics"),
    AREA_EDIT("area_edit"),
    RECENT_ALARM("recent_alarm"),
    SUMMARY_TABS("summary_tabs"),
    FORGOT_PASSWORD("forgot_password"),
    /**
     * Feature.areaShapeValidation() in MapBrands returns this same string separately, so keep the
     * two in step.
     */
    AREA_SHAPE_VALIDATION("area_shape_validation");

    /**
     * current() always returns KIS, so every predicate given Feature.current() answers for KIS.
     */
    companion object {
        /**
         * The brand of this build.
         */
        fun current(): Feature = KIS
    }
}
