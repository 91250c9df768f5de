package campaigns;

/** The stored impressions, as last read. */
public class StoreSnapshot {}
