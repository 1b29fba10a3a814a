package ads.manager

/** An ad unit to load and the templates its native ad is drawn with. */
class AdLoadInfo(val adInfo: AdUnit, val layout: AdLayoutProvider)
