/*
 * Represents a marketing campaign with an optional target url, button text, expiration, action and
 * date of the last backend check, and decides whether it is valid, should be shown automatically
 * or needs refreshing. Instances are immutable; the copy methods rebuild one, keeping the id and
 * replacing chosen fields. toJson and fromJson round-trip the fields, writing dates in ISO local
 * formats and the action as a nested object.
 */
package de.talvivio.navigator.models;

import de.talvivio.navigator.R;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingCampaign {
    public final UUID id;
    @Nullable
    public final String url;
    /**
     * Contains the button title and an optional description. Separated by a '\n' is the button title. And everything
     * after the first '\n' is the button description.
     */
    @Nullable
    public final String fullButtonText;
    @Nullable
    public final LocalDateTime expiration;
    public final boolean shownAutomatically;
    @Nullable
    public final LocalDate lastCheck;
    @Nullable
    public final Action action;

    /**
     * Expiration is left null here, so isExpired reports true and isValid false until a copy
     * supplies an expiration.
     */
    public MarketingCampaign(UUID id, @Nullable String url, @Nullable String fullButtonText, @Nullable Action action, @Nullable LocalDate lastCheck) {
        this.id = id;
        this.url = url;
        this.expiration = null;
        this.shownAutomatically = false;
        this.lastCheck = lastCheck;
        this.action = action;
        this.fullButtonText = fullButtonText;
    }

    /**
     * A campaign built here has null url and button text, so anyBackendInformationMissing and
     * requiresUpdate both return true for it.
     */
    public MarketingCampaign(UUID id, @Nullable LocalDateTime expiration) {
        this.id = id;
        this.expiration = expiration;
        this.url = null;
        this.shownAutomatically = false;
        this.lastCheck = null;
        this.action = null;
        this.fullButtonText = null;
    }

    public MarketingCampaign(UUID id, @Nullable LocalDateTime expiration, @Nullable String url, @Nullable String fullButtonText, @Nullable Action action, boolean shownAutomatically, @Nullable LocalDate lastCheck) {
        this.id = id;
        this.url = url;
        this.expiration = expiration;
        this.shownAutomatically = shownAutomatically;
        this.lastCheck = lastCheck;
        this.action = action;
        this.fullButtonText = fullButtonText;
    }

    /**
     * Keeps id, expiration and shownAutomatically and replaces the four fields that
     * anyBackendInformationMissing and requiresUpdate look at.
     */
    public MarketingCampaign copy(@Nullable String url, @Nullable String fullButtonText, @Nullable Action action, @Nullable LocalDate lastCheck) {
        return new MarketingCampaign(id, expiration, url, fullButtonText, action, shownAutomatically, lastCheck);
    }

    /**
     * Passing true makes shouldShowAutomatically return false for the copy, since only that flag
     * changes.
     */
    public MarketingCampaign copy(boolean shownAutomatically) {
        return new MarketingCampaign(id, expiration, url, fullButtonText, action, shownAutomatically, lastCheck);
    }

    public MarketingCampaign copy(@Nullable LocalDateTime expiration, boolean shownAutomatically) {
        return new MarketingCampaign(id, expiration, url, fullButtonText, action, shownAutomatically, lastCheck);
    }

    @Nullable
    public String getButtonTitle() {
        if (fullButtonText == null) {
            return null;
        }
        // Without a limit, split drops trailing empty parts: "Offer\n" gives "Offer", while
        // "\nDetails" gives an empty title.
        return fullButtonText.split("\n")[0];
    }

    @Nullable
    public String getButtonDescription() {
        if (fullButtonText == null) {
            return null;
        }
        // The limit of 2 keeps later line breaks in the description: "Offer\nLine one\nLine two"
        // gives "Line one\nLine two"; "Offer\n" gives an empty string, and text without a line
        // break gives null.
        String[] split = fullButtonText.split("\n", 2);
        if (split.length > 1) {
            return split[1];
        }
        return null;
    }

    public boolean isExpired(LocalDateTime now) {
        // A campaign without an expiration counts as expired; an expiration exactly equal to now
        // is not yet expired, because isBefore is strict.
        return this.expiration == null || this.expiration.isBefore(now);
    }

    public boolean isValid(LocalDateTime now) {
        return this.url != null && !isExpired(now);
    }

    public boolean shouldShowAutomatically(LocalDateTime now) {
        return this.isValid(now) && !this.shownAutomatically;
    }

    public boolean anyBackendInformationMissing() {
        return this.url == null || this.fullButtonText == null;
    }

    public boolean requiresUpdate(LocalDate now) {
        // A missing url or button text, a missing check date, or a check on an earlier day than
        // now forces an update; a check on the same day as now does not.
        return anyBackendInformationMissing() ||
            this.lastCheck == null ||
            this.lastCheck.isBefore(now);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", this.id.toString());
        jsonObject.put("url", this.url);
        jsonObject.put("fullButtonText", this.fullButtonText);
        jsonObject.put("shownAutomatically", this.shownAutomatically);
        // Optional fields are written only when set, and fromJson checks has() for exactly these
        // keys before parsing them.
        if (this.lastCheck != null) {
            jsonObject.put("lastCheck", this.lastCheck.format(DateTimeFormatter.ISO_LOCAL_DATE));
        }
        if (this.action != null) {
            jsonObject.put("action", this.action.toJson());
        }
        if (this.expiration != null) {
            jsonObject.put("expiration", this.expiration.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        }
        return jsonObject;
    }

    public static MarketingCampaign fromJson(JSONObject jsonObject) throws JSONException {
        // The id is the only required key: getString throws JSONException when it is absent, and a
        // malformed value makes UUID.fromString throw IllegalArgumentException.
        UUID id = UUID.fromString(jsonObject.getString("id"));
        // A missing url or fullButtonText key comes back as null through the null default.
        String url = jsonObject.optString("url", null);
        boolean shownAutomatically = jsonObject.optBoolean("shownAutomatically", false);
        String fullButtonText = jsonObject.optString("fullButtonText", null);
        // Parsed with the same ISO formatters toJson writes with, so stored dates read back
        // unchanged.
        LocalDate lastCheck = jsonObject.has("lastCheck") ? LocalDate.parse(jsonObject.getString("lastCheck"), DateTimeFormatter.ISO_LOCAL_DATE) : null;
        Action action = jsonObject.has("action") ? Action.fromJson(jsonObject.getJSONObject("action")) : null;
        LocalDateTime expiration = null;
        if (jsonObject.has("expiration")) {
            expiration = LocalDateTime.parse(jsonObject.getString("expiration"), DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        }
        return new MarketingCampaign(id, expiration, url, fullButtonText, action, shownAutomatically, lastCheck);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MarketingCampaign)) return false;
        MarketingCampaign that = (MarketingCampaign) o;
        return Objects.equals(id, that.id) && Objects.equals(url, that.url) && Objects.equals(this.expiration, that.expiration) && Objects.equals(this.shownAutomatically, that.shownAutomatically) && Objects.equals(this.lastCheck, that.lastCheck) && Objects.equals(this.action, that.action);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, url, this.expiration, this.shownAutomatically, this.lastCheck, this.action);
    }

    @Override
    public String toString() {
        return "MarketingCampaign{" +
            "id=" + id +
            ", url='" + url + '\'' +
            ", fullButtonText='" + fullButtonText + '\'' +
            ", expiration=" + expiration +
            ", shownAutomatically=" + shownAutomatically +
            ", lastCheck=" + lastCheck +
            ", action=" + action +
            '}';
    }

    /**
     * Typed action attached to a campaign: the type picks the icon and how actionData is read, and
     * text is the visible label. For MAIL, actionData holds address, subject and body separated by
     * ';'.
     */
    public static class Action {
        public final Type type;
        public final String actionData;
        public final String text;

        /**
         * The constructor takes the label before the data, whereas the factory methods below take
         * the data first.
         */
        public Action(Type type, String actionText, String actionData) {
            this.type = type;
            this.actionData = actionData;
            this.text = actionText;
        }

        public JSONObject toJson() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", this.type.name());
            // Written under the key "action", which fromJson reads back into actionData; on read
            // all three keys are required, and an unknown type name makes valueOf throw
            // IllegalArgumentException.
            jsonObject.put("action", this.actionData);
            jsonObject.put("text", this.text);
            return jsonObject;
        }

        public static Action fromJson(JSONObject jsonObject) throws JSONException {
            Type type = Type.valueOf(jsonObject.getString("type"));
            String action = jsonObject.getString("action");
            String text = jsonObject.getString("text");
            return new Action(type, text, action);
        }

        public int icon() {
            switch (this.type) {
                case WEB_LINK:
                    return R.drawable.lb_vector_link;
                case MAIL:
                    return R.drawable.lb_vector_mail;
                case PHONE:
                    return R.drawable.lb_vector_phone;
                default:
                    return R.drawable.lb_vector_close;
            }
        }

        @Nullable
        public String mailAddress() {
            if (this.type == Type.MAIL) {
                // Example: data "X;Subject;Body" yields "X" here, "Subject" from mailSubject and
                // "Body" from mailBody.
                return this.actionData.split(";")[0];
            }
            return null;
        }

        @Nullable
        public String mailSubject() {
            if (this.type == Type.MAIL) {
                // split drops trailing empty parts, so "X;;" has length 1 and gives a null
                // subject, while "X;;Body" gives an empty subject.
                String[] split = this.actionData.split(";");
                if (split.length > 1) {
                    return split[1];
                }
            }
            return null;
        }

        @Nullable
        public String mailBody() {
            if (this.type == Type.MAIL) {
                String[] split = this.actionData.split(";");
                // Only the third part is returned, so any text after a further ';' is not included
                // in the body.
                if (split.length > 2) {
                    return split[2];
                }
            }
            return null;
        }

        /**
         * Stores the address alone, so mailSubject and mailBody return null for actions built
         * here.
         */
        public static Action mail(String address, String actionText) {
            return new Action(Type.MAIL, actionText, address);
        }

        public static Action phone(String phoneNumber, String actionText) {
            return new Action(Type.PHONE, actionText, phoneNumber);
        }

        public static Action webLink(String url, String actionText) {
            return new Action(Type.WEB_LINK, actionText, url);
        }

        public enum Type {
            MAIL,
            PHONE,
            WEB_LINK,
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Action)) return false;
            Action that = (Action) o;
            return this.type == that.type && Objects.equals(this.actionData, that.actionData) && Objects.equals(this.text, that.text);
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.type, this.actionData, this.text);
        }

        @Override
        public String toString() {
            return "Action{" +
                "type=" + type +
                ", actionData='" + actionData + '\'' +
                ", text='" + text + '\'' +
                '}';
        }
    }
}
