package ads.manager

/** An ad unit to load and the templates its native ad is drawn with. */
class AdLoadInfo(val adUnit: AdUnit, val layout: AdLayoutProvider)
