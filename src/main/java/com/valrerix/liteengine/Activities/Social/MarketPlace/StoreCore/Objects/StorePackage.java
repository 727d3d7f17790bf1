/*
 * Holds one store package as received for display: id, name, two int costs, an owned flag, and
 * text fields such as tags, download count, date and promotions kept as strings. Several getters
 * swap an empty string for a readable placeholder, and the promotion getters turn their strings
 * into ints through Mathf.StringToInt. The fields are public, so callers may read them directly
 * and bypass those placeholders.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects;

import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;

import java.util.List;

public class StorePackage {

    public String id,name;
    public String tags, download_quantity,created_at,description,sent_by_user_id,sent_by_username,minimalVersion,promotion,promotionAcessUsage;
    public int costMC,costAccessUage,userOwned;

    public List<String> imageList;

    /**
     * Leaves userOwned at zero; the second constructor takes it as an extra argument and is
     * otherwise identical.
     */
    public StorePackage(String id, String name, int costMC, int costAccessUage, String tags, String download_quantity, String created_at, String description, String sent_by_user_id, String sent_by_username, String minimalVersion, String promotion, String promotionAcessUsage) {
        this.id = id;
        this.name = name;
        this.costMC = costMC;
        this.costAccessUage = costAccessUage;
        this.tags = tags;
        this.download_quantity = download_quantity;
        this.created_at = created_at;
        this.description = description;
        this.sent_by_user_id = sent_by_user_id;
        this.sent_by_username = sent_by_username;
        this.minimalVersion = minimalVersion;
        this.promotion = promotion;
        this.promotionAcessUsage = promotionAcessUsage;
    }

    public StorePackage(String id, String name, int costMC, int costAccessUage, String tags, String download_quantity, String created_at, String description, String sent_by_user_id, String sent_by_username, String minimalVersion, String promotion, String promotionAcessUsage, int userOwned) {
        this.id = id;
        this.name = name;
        this.costMC = costMC;
        this.costAccessUage = costAccessUage;
        this.tags = tags;
        this.download_quantity = download_quantity;
        this.created_at = created_at;
        this.description = description;
        this.sent_by_user_id = sent_by_user_id;
        this.sent_by_username = sent_by_username;
        this.minimalVersion = minimalVersion;
        this.promotion = promotion;
        this.promotionAcessUsage = promotionAcessUsage;
        this.userOwned = userOwned;
    }

    public String getName() {

        // An empty name yields the placeholder; name must be non-null, since isEmpty is called on
        // it.
        if(!(name.isEmpty()))
            return name;

        return "Missing package name";
    }

    public String getCostMC() {
        // Returns the cost as text, for example 150 becomes "150", while getCost returns the same
        // value as an int.
        return ""+costMC;
    }


    public int getCost(){
        return costMC;
    }

    public int getCostAccessUage() {
        return costAccessUage;
    }

    public String getTags() {

        // The same empty-to-placeholder rule as getName applies here and in the next three
        // getters.
        if(!tags.isEmpty())
            return tags;

        return "Empty tags";
    }

    public String getDownload_quantity() {
        if(!download_quantity.isEmpty())
            return download_quantity;

        return "Missing download statistic";
    }

    public String getCreated_at() {
        if(!created_at.isEmpty())
            return created_at;

        return "Missing upload date";
    }

    public String getDescription() {

        if(!(description.isEmpty()))
            return description;

        return "Missing description information";
    }

    public String getPromotion() {
        return promotion;
    }

    public int getIntPromotion(){
        // Passes 0 as the second argument to StringToInt, unlike getIntAccessUsagePromotion, which
        // uses the one-argument form.
        return Mathf.StringToInt(promotion, 0);
    }

    public int getIntAccessUsagePromotion() {
        return Mathf.StringToInt(promotionAcessUsage);
    }

    public String getId() {
        return id;
    }

    public String getSent_by_user_id() {
        return sent_by_user_id;
    }

    public String getSent_by_username() {
        return sent_by_username;
    }

    public String getMinimalVersion() {
        return minimalVersion;
    }

    public List<String> getImageList() {

        // No constructor sets imageList, so this stays null until a caller assigns the public
        // field.
        return imageList;
    }
}
