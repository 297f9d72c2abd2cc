package rewards

/** A feature unlocked by rewards; [limit] is how many rewards it takes. */
class RewardedFeature(val limit: Int)
