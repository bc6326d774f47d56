/*
 * Collects fixed web addresses: AWS console pages for S3 buckets, two DynamoDB tables and a
 * Cognito user pool in eu-central-1, plus a documentation page on sharing tours.
 */
package de.talvivio.navigator.constants;

/**
 * This class is holding all static urls which are used in the application.
 */
public class Urls
{
	/**
	 * Ends with a slash, so a bucket name can be appended directly.
	 */
	public static final String URL_S3_BUCKET = "https://s3.console.aws.amazon.com/s3/buckets/";
	public static final String URL_DYNAMO_DB_SESSIONS = "https://eu-central-1.console.aws.amazon.com/dynamodb/home?region=eu-central-1#tables:selected=<MOBILE_HUB_PROJECT_ID>-SESSION_INFORMATION";
	public static final String URL_DYNAMO_DB_USERS = "https://eu-central-1.console.aws.amazon.com/dynamodb/home?region=eu-central-1#tables:selected=<MOBILE_HUB_PROJECT_ID>-REGISTERED_USERS";
	public static final String URL_COGNITO_USER_POOL = "https://eu-central-1.console.aws.amazon.com/cognito/users/?region=eu-central-1#/pool/<USER_POOL_ID>/users/";
	public static final String URL_TOUR_SHARE_DOCUMENTATION = "https://docs.navigator.example/user/jobs.html#teilen";
}
