package com.syrivex.traveldoc.objects.models.rules;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrivex.traveldoc.objects.enums.CodeOperator;
import com.syrivex.traveldoc.objects.enums.RuleCategory;
import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;
import com.syrivex.traveldoc.objects.models.lookups.Tag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * A travel-document rule with a category, a user-facing message and the nationality codes it
 * applies to. It travels between components as a Parcel and to the server as JSON, and it sorts by
 * category, then priority, then ordinal.
 */
public class Rule implements Parcelable, Comparable<Rule>, IJSONSerializable , IJSONDeserializable, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * @return the serialVersionUID
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public static final Parcelable.Creator<Rule> CREATOR = new Parcelable.Creator<Rule>() {

		@SuppressWarnings("unchecked")
		public Rule createFromParcel(Parcel in) {
			Rule newRule = new Rule();

			//Tags
			ArrayList<Tag> tags = newRule.tags;
			// Fills the empty list the new Rule already owns, so the setter below only reassigns
			// the same instance.
			in.readList(tags, Tag.class.getClassLoader());
			newRule.setTags(tags);

			//Category
			String category = in.readString();
			// The enum is restored by its constant name, matching name() in writeToParcel.
			// Renaming a constant makes older parcels fail here.
			newRule.setCategory(RuleCategory.valueOf(category));

			//Message
			newRule.setMessage(in.readString());

			//RuleID
			newRule.setRuleID(in.readString());

			//NationalityCodes
			ArrayList<String> nationalityCodes = newRule.nationalityCodes;
			in.readList(nationalityCodes, String.class.getClassLoader());
			newRule.setNationalityCodes(nationalityCodes);

			//NationalityOperator
			String nationalityOperator = in.readString();
			newRule.setNationalityOperator(CodeOperator.valueOf(nationalityOperator));
			
			//Ordinal
			newRule.setOrdinal(in.readInt());
			
			//Priority
			newRule.setPriority(in.readInt());

			return newRule;
		}

		public Rule[] newArray(int size) {
			return new Rule[size];
		}
	};

	/**
	 * @return the CREATOR
	 */
	public static Parcelable.Creator<Rule> getCREATOR() {
		return CREATOR;
	}

	/**
	 * List of tags
	 */
	private ArrayList<Tag> tags;
	
	/**
	 * @return the tags
	 */
	public ArrayList<Tag> getTags() {
		return tags;
	}

	/**
	 * @param value the tags to set
	 */
	public void setTags(ArrayList<Tag> value) {
		this.tags = value;
	}

	/**
	 * Category of information this rule represents
	 */
	private RuleCategory category;
	
	/**
	 * Category of information this rule represents
	 * @return the category
	 */
	public RuleCategory getCategory() {
		return category;
	}

	/**
	 * Category of information this rule represents
	 * @param value the category to set
	 */
	public void setCategory(RuleCategory value) {
		this.category = value;
	}

	/**
	 * Message shown to the user in results.
	 */
	private String message;
	
	/**
	 * Message shown to the user in results.
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Message shown to the user in results.
	 * @param value the message to set
	 */
	public void setMessage(String value) {
		this.message = value;
	}

	/**
	 * Identifier of this rule
	 */
	private String ruleID;
	
	/**
	 * Identifier of this rule
	 * @return the ruleID
	 */
	public String getRuleID() {
		return ruleID;
	}

	/**
	 * Identifier of this rule
	 * @param value the ruleID to set
	 */
	public void setRuleID(String value) {
		this.ruleID = value;
	}

	/**
	 * Nationalities this rule applies to
	 */
	private ArrayList<String> nationalityCodes;
	
	/**
	 * Nationalities this rule applies to
	 * @return the nationalityCodes
	 */
	public ArrayList<String> getNationalityCodes() {
		return nationalityCodes;
	}

	/**
	 * Nationalities this rule applies to
	 * @param value the nationalityCodes to set
	 */
	public void setNationalityCodes(ArrayList<String> value) {
		this.nationalityCodes = value;
	}

	/**
	 * Operator to apply for Nationalities
	 */
	private CodeOperator nationalityOperator;
	
	/**
	 * Operator to apply for Nationalities
	 * @return the nationalityOperator
	 */
	public CodeOperator getNationalityOperator() {
		return nationalityOperator;
	}

	/**
	 * Operator to apply for Nationalities
	 * @param value the nationalityOperator to set
	 */
	public void setNationalityOperator(CodeOperator value) {
		this.nationalityOperator = value;
	}
	
	/**
	 * Order in which this rule should be displayed, within its category.
	 */
	private int ordinal;
	
	/**
	 * Order in which this rule should be displayed, within its category.
	 * @return the ordinal
	 */
	public int getOrdinal() {
		return ordinal;
	}

	/**
	 * Order in which this rule should be displayed, within its category.
	 * @param value the ordinal to set
	 */
	public void setOrdinal(int value) {
		this.ordinal = value;
	}
	
	/**
	 * Priority in which this rule should be displayed
	 */
	private int priority;
	
	/**
	 * Priority in which this rule should be displayed
	 * @return the priority
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * Priority in which this rule should be displayed
	 * @param value the priority to set
	 */
	public void setPriority(int value) {
		this.priority = value;
	}
	
	/**
	 * Constructor
	 */
	public Rule(){
		// Defaults leave no field null, which writeToParcel and toJSON rely on when they call
		// name(), ordinal() and iterator().
		this .tags = new ArrayList<Tag>();
		this .category = RuleCategory.DocumentRequired;
		this .message = "";
		this .ruleID = "";
		this .nationalityCodes = new ArrayList<String>();
		this .nationalityOperator = CodeOperator.In;
		this .ordinal = 0;
		this .priority = 0;
	}
	
	/**
	 * Constructor
	 * @param ConstraintName
	 */
	public Rule(String ConstraintName){
		this .tags = new ArrayList<Tag>();
		this .category = RuleCategory.DocumentRequired;
		this .message = "";
		this .ruleID = ConstraintName;
		this .nationalityCodes = new ArrayList<String>();
		this .nationalityOperator = CodeOperator.In;
		this .ordinal = 0;
		this .priority = 0;
	}

	/**
	 * Constructor
	 * @param ConstraintName
	 * @param Category
	 * @param Message
	 * @param Priority
	 */
	public Rule(String ConstraintName, RuleCategory Category, String Message, int Priority) {
		// Unlike the other constructors, this one sets the nationality operator to Ignore, not In.
		// The ordinal stays at the int default of 0.
		this.ruleID = ConstraintName;
		this.category = Category;
		this.message = Message;
		this.priority = Priority;
		
		this.tags = new ArrayList<Tag>();
		this.nationalityCodes = new ArrayList<String>();
		this.nationalityOperator = CodeOperator.Ignore;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Category and nationalityOperator must be non-null, because name() is called on them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		//Tags
		dest.writeList(this.tags);
		
		//Category
		dest.writeString(this.category.name());
		
		//Message
		dest.writeString(this.message);
		
		//RuleID
		dest.writeString(this.ruleID);
		
		//NationalityCodes
		dest.writeList(this.nationalityCodes);
		
		//NationalityOperator
		dest.writeString(this.nationalityOperator.name());
		
		//Ordinal
		dest.writeInt(this.ordinal);
		
		//Priority
		dest.writeInt(this.priority);
	}

	@Override
	public int compareTo(Rule another) {
		// Builds a single sort key as category band + (2 - priority) * 10000 + ordinal. For
		// example, VisaWaiver with priority 1 and ordinal 5 gives 1000000 + 10000 + 5 = 1010005. A
		// higher priority sorts earlier. Bands stay separate only while ordinal is below 10000 and
		// the priority term stays inside the category's million.
		Integer intThisOrderValue = this.getCategoryOrderValue(this.category) + 
				    (2 - this.priority) * 10000 +
					this.ordinal;
		Integer intOrderValue =  this.getCategoryOrderValue(another.category) + 
			    (2 - another.priority) * 10000 +
			another.ordinal;
		
		return intThisOrderValue.compareTo(intOrderValue);
	}
	
	/**
	 * Gives each category a band one million apart. Any category not listed falls into the last
	 * band. A null category throws NullPointerException at the switch.
	 */
	private Integer getCategoryOrderValue(RuleCategory category){
		Integer intOrderValue = 0;
	
		switch(category){
			case DocumentRequired:
				intOrderValue = Integer.valueOf(0);
				break;
			case VisaWaiver:
				intOrderValue = Integer.valueOf(1000000);
				break;
			case PassportValidity:
				intOrderValue = Integer.valueOf(2000000);
				break;
			case AcceptedDocuments:
				intOrderValue = Integer.valueOf(3000000);
				break;
			default:
				intOrderValue = Integer.valueOf(4000000);
				break;
		}
		
		return intOrderValue;
	}

	/*
	 * (non-Javadoc)
	 * @see com.syrivex.traveldoc.objects.interfaces.IJSONSerializable#toJSON()
	 */
	@Override
	public JSONObject toJSON() throws JSONException {
		// Category is written through RuleCategory.getInt, and the operator is written as its
		// declaration ordinal. Reordering CodeOperator constants changes the number sent.
		JSONArray jsonTags = new JSONArray();
		
		Iterator<Tag> iterTags = this.tags.iterator();
		while (iterTags.hasNext()){
			jsonTags.put(iterTags.next().toJSON());
		}
		
		JSONArray jsonNationalityCodes = new JSONArray();
		
		Iterator<String> iterNationalityCodes = this.nationalityCodes.iterator();
		while (iterNationalityCodes.hasNext()){
			jsonNationalityCodes.put(iterNationalityCodes.next());
		}
		
		JSONStringer jsonString = new JSONStringer()
			.object()
				.key("Tags").value(jsonTags)
				.key("Category").value(RuleCategory.getInt(this.category))
				.key("Message").value(this.message)
				.key("RuleID").value(this.ruleID)
				.key("NationalityCodes").value(jsonNationalityCodes)
				.key("NationalityOperator").value(this.nationalityOperator.ordinal())
				.key("Ordinal").value(this.ordinal)
				.key("Priority").value(this.priority)
			.endObject();
		
		// The JSONStringer text is parsed again so callers receive a JSONObject.
		return new JSONObject(jsonString.toString());
	}

	/*
	 * (non-Javadoc)
	 * @see com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable#fromJSON(org.json.JSONObject)
	 */
	@Override
	public IJSONDeserializable fromJSON(JSONObject jsonObject) throws JSONException {
		/*Dependencies:
			Tag
			Rule
				RuleCategory
				Tag
				CodeOperator
		*/
		
		ArrayList<Tag> tags = new ArrayList<Tag>();
		// A missing or null "Tags" key gives an empty list, not the previous tags.
		if (!jsonObject.isNull("Tags")){
			JSONArray tagsJSONArray = jsonObject.getJSONArray("Tags");
			for(int i = 0; i < tagsJSONArray.length(); i ++){
				tags.add((Tag)new Tag().fromJSON(tagsJSONArray.getJSONObject(i)));
			}
		}
		
		ArrayList<String> NationalityDescriptiveMessages = new ArrayList<String>();
		if (!jsonObject.isNull("NationalityDescriptiveMessages")){
			JSONArray NationalityDescriptiveMessagesJSONArray = jsonObject.getJSONArray("NationalityDescriptiveMessages");
			for(int i = 0; i < NationalityDescriptiveMessagesJSONArray.length(); i ++){
				NationalityDescriptiveMessages.add(NationalityDescriptiveMessagesJSONArray.getString(i));
			}
		}
		
		ArrayList<String> nationalityCodes = new ArrayList<String>();
		if (!jsonObject.isNull("NationalityCodes")){
			JSONArray nationalityCodesJSONArray = jsonObject.getJSONArray("NationalityCodes");
			for(int i = 0; i < nationalityCodesJSONArray.length(); i ++){
				nationalityCodes.add(nationalityCodesJSONArray.getString(i));
			}
		}
		
		ArrayList<String> IssuingCountryDescriptiveMessages = new ArrayList<String>();
		if (!jsonObject.isNull("IssuingCountryDescriptiveMessages")){
			JSONArray IssuingCountryDescriptiveMessagesJSONArray = jsonObject.getJSONArray("IssuingCountryDescriptiveMessages");
			for(int i = 0; i < IssuingCountryDescriptiveMessagesJSONArray.length(); i ++){
				IssuingCountryDescriptiveMessages.add(IssuingCountryDescriptiveMessagesJSONArray.getString(i));
			}
		}

		ArrayList<String> IssuingCountryCodes = new ArrayList<String>();
		if (!jsonObject.isNull("IssuingCountryCodes")){
			JSONArray IssuingCountryCodesJSONArray = jsonObject.getJSONArray("IssuingCountryCodes");
			for(int i = 0; i < IssuingCountryCodesJSONArray.length(); i ++){
				IssuingCountryCodes.add(IssuingCountryCodesJSONArray.getString(i));
			}
		}
		
		ArrayList<String> DocumentTypes = new ArrayList<String>();
		if (!jsonObject.isNull("DocumentTypes")){
			JSONArray DocumentTypesJSONArray = jsonObject.getJSONArray("DocumentTypes");
			for(int i = 0; i < DocumentTypesJSONArray.length(); i ++){
				DocumentTypes.add(DocumentTypesJSONArray.getString(i));
			}
		}

		// Tags and nationality codes are always replaced, even when empty. Scalar fields below
		// keep their current values when their key is missing or null.
		this.tags = tags;
		
		if (!jsonObject.isNull("Category")){
			this.category = RuleCategory.valueOf(jsonObject.getInt("Category"));
		}
		
		if (!jsonObject.isNull("Message")){
			this.message = jsonObject.getString("Message");
		}
		
		if (!jsonObject.isNull("RuleID")){
			this.ruleID = jsonObject.getString("RuleID");
		}
		
		this.nationalityCodes = nationalityCodes;

		if (!jsonObject.isNull("NationalityOperator")){
			this.nationalityOperator = CodeOperator.valueOf(jsonObject.getInt("NationalityOperator"));
		}
		
		if (!jsonObject.isNull("Ordinal")){
			this.ordinal = jsonObject.getInt("Ordinal");
		}
		
		if (!jsonObject.isNull("Priority")){
			this.priority = jsonObject.getInt("Priority");
		}
		
		// Returns this same instance, so callers cast the result back to Rule.
		return this;
	}
}
