/*
 * Backend stand-in (see Backend): campaigns, read from the seed file stubs/seed/campaigns.json.
 */
package backend;

public class CampaignActions {

	public static void register() {
		Backend.register("campaignsquery", r -> Backend.ok(Backend.seed("campaigns")));
	}
}
