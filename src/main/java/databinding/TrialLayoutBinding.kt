package databinding

/** The rewarded premium screen's binding, under the name TaggedHolder casts to. */
typealias TrialLayoutBinding = layouts.RewardedPremiumBinding
