/*
 * Checks a field-mapping configuration before it is saved. The configuration has two parallel
 * tables of info-group entries. Bill entries use the "entryentity" and "subentryentity" keys, and
 * candidate entries use the same keys ending in "_c". validate runs six independent checks over
 * every data entity. Each check reads the same entity collections, keeps no state between calls,
 * and reports through addFatalErrorMessage, which blocks the save, or addWarningMessage, which
 * does not. None of the checks stops the others, so their order only changes the order of the
 * messages.
 */
package kd.hr.hpfs.opplugin.validators;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.metadata.form.control.AttachmentPanelAp;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.common.constants.FileMapManagerConstants;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;

/**
 * 字段映射管理界面保存校验类
 */
public class FileMapManagerSaveValidator extends AbstractValidator implements FileMapManagerConstants {

    @Override
    public void validate() {
        // Each check below loops over all entities itself; validateAttachement calls
        // getDataEntities again rather than taking this array.
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // With a null or empty array there is nothing to check, so no message is ever produced.
        if (Objects.isNull(dataEntities) || dataEntities.length == 0) {
            return;
        }
        // 单据信息组中多个分组不能加载同一个人员信息组
        validExtGroup(dataEntities);
        // 同一个单据字段只能加载同一个人员信息
        validLoadPersonField(dataEntities);
        // 同一个单据不能多个字段同时回写同一个人员信息组的同一个人员信息
        validWritePersonField(dataEntities);
        // 单据信息组和候选人信息组不能回写同一人员信息组的同一字段
        validWritePersonFieldHcf(dataEntities);
        // 单据信息组和候选人信息组不能同时与同一人员信息组建立映射关系
        wrapWritePersonInfoValid(dataEntities);

        // 附件校验
        validateAttachement();
    }

    /**
     * Walks both tables with one helper. Bill rows pass "" so plain keys are read; candidate rows
     * pass "_c" so "fieldtype_c", "targetfieldnew_c" and "sourcefield_c" are read instead.
     */
    private void validateAttachement() {
        for (ExtendedDataEntity extendedDataEntity : getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            DynamicObjectCollection dynamicObjectCollection = dataEntity.getDynamicObjectCollection("entryentity");
            for (DynamicObject entryEntityDy : dynamicObjectCollection) {
                DynamicObjectCollection subentryentityCol = entryEntityDy.getDynamicObjectCollection("subentryentity");
                validateAttachementPropAndPanel(extendedDataEntity, subentryentityCol, "");
            }
            DynamicObjectCollection dynamicObjectCollectionHcf = dataEntity.getDynamicObjectCollection("entryentity_c");
            for (DynamicObject hcfEntryEntityDy : dynamicObjectCollectionHcf) {
                DynamicObjectCollection hcfSubentryentityCol = hcfEntryEntityDy.getDynamicObjectCollection("subentryentity_c");
                validateAttachementPropAndPanel(extendedDataEntity, hcfSubentryentityCol, "_c");
            }
        }
    }

    /**
     * prefix is appended to the end of each field key, so it works as a suffix. Only two source
     * types are constrained; rows of any other type can map to any person field type. Example:
     * fieldtype is the AttachmentProp class name and the person field's fieldtypekey is a text
     * type, so the first branch adds a fatal error that names the row's source field.
     */
    private void validateAttachementPropAndPanel(ExtendedDataEntity extendedDataEntity,DynamicObjectCollection subentryentityCol,String prefix) {
        for (DynamicObject subEntryDy : subentryentityCol) {
            String fieldtype = subEntryDy.getString("fieldtype" + prefix);
            DynamicObject personField = subEntryDy.getDynamicObject("targetfieldnew" + prefix);
            // A row with no mapped person field has no target type to compare, so it is skipped.
            if (personField == null) {
                continue;
            }
            String personFieldType = personField.getString("fieldtypekey");
            // If either side's type is empty, no rule can be applied and the row is skipped.
            if (StringUtils.isEmpty(fieldtype) || StringUtils.isEmpty(personFieldType)) {
                continue;
            }
            // 回写字段.字段类型为AttachmentProp,则映射到的字段类型必须为AttachmentProp类型附件字段
            if (AttachmentProp.class.getName().equals(fieldtype) && !fieldtype.equals(personFieldType)) {
                addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("%s为“附件字段”类型，只能与“附件字段”类型的字段建立映射关系。",
                        "FileMapManagerSaveValidator_8", "hr-hpfs-opplugin", subEntryDy.getString("sourcefield" + prefix)));
            } else if (AttachmentPanelAp.class.getName().equals(fieldtype) && !fieldtype.equals(personFieldType)) {
                // 回写字段.字段类型为AttachmentPanelAp,则映射到的字段类型必须为AttachmentPanelAp类型附件字段
                addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("%s为“附件面板”类型，只能与“附件面板”类型的字段建立映射关系。",
                        "FileMapManagerSaveValidator_9", "hr-hpfs-opplugin", subEntryDy.getString("sourcefield" + prefix)));
            }
        }
    }

    /**
     * 单据信息组和候选人信息组的不能同时建立映射关系
     * @param dataEntities
     */
    private void wrapWritePersonInfoValid(ExtendedDataEntity[] dataEntities) {
        // Rejects an info group that receives write-back from both the bill side and the candidate
        // side. Entries whose target group InfoGroupHelper reports as a single-row template are
        // left out before anything is collected.
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObjectCollection entryEntityDys = dataEntity.getDataEntity().getDynamicObjectCollection("entryentity");
            DynamicObjectCollection hcfEntryEntityDys = dataEntity.getDataEntity().getDynamicObjectCollection("entryentity_c");

            // 过滤出所有非单行模板的信息组
            List<DynamicObject> wrapEntryEntityDys = entryEntityDys.stream()
                    .filter(data -> !InfoGroupHelper.isSingleRowTpl(data.getString("targetentity.number")))
                    .collect(Collectors.toList());
            List<DynamicObject> wrapHcfEntryEntityDys = hcfEntryEntityDys.stream()
                    .filter(data -> !InfoGroupHelper.isSingleRowTpl(data.getString("targetentity_c.number")))
                    .collect(Collectors.toList());

            // 获取单据信息组启用writePersonInfo的infoGroup
            Set<String> infoGroups = new HashSet<>(10);
            // A bill entry counts only if at least one of its sub-rows has a mapped person field
            // and has writepersoninfo checked.
            for (DynamicObject wrapEntryEntityDy : wrapEntryEntityDys) {
                DynamicObjectCollection dynamicObjectCollection = wrapEntryEntityDy.getDynamicObjectCollection("subentryentity");
                // 从每个信息组中过滤出回写信息勾选了字段
                List<DynamicObject> writePersonInfos = dynamicObjectCollection.stream()
                        .filter(data -> Objects.nonNull(data.getDynamicObject("targetfieldnew"))
                                && data.getBoolean("writepersoninfo"))
                        .collect(Collectors.toList());
                if (CollectionUtils.isEmpty(writePersonInfos)) {
                    continue;
                }
                // Groups are compared by their name, not by id.
                infoGroups.add(wrapEntryEntityDy.getString("targetentity.name"));
            }

            // 获取候选人信息组启用writePersonInfo的infoGroup
            Set<String> hcfInfoGroups = new HashSet<>(10);
            // Same collection as above for the candidate side, using the "_c" keys.
            for (DynamicObject wrapEntryEntityDy : wrapHcfEntryEntityDys) {
                DynamicObjectCollection dynamicObjectCollection = wrapEntryEntityDy.getDynamicObjectCollection("subentryentity_c");
                // 从每个信息组中过滤出回写信息勾选了字段
                List<DynamicObject> writePersonInfos = dynamicObjectCollection.stream()
                        .filter(data -> Objects.nonNull(data.getDynamicObject("targetfieldnew_c"))
                                && data.getBoolean("writepersoninfo_c"))
                        .collect(Collectors.toList());
                if (CollectionUtils.isEmpty(writePersonInfos)) {
                    continue;
                }
                hcfInfoGroups.add(wrapEntryEntityDy.getString("targetentity_c.name"));
            }

            // 校验所有infoGroup是否存在重复
            List<String> allInfoGroups = Lists.newArrayListWithCapacity(10);
            allInfoGroups.addAll(infoGroups);
            allInfoGroups.addAll(hcfInfoGroups);
            // Empty names are dropped and never reported. Example: bill {A, B} and candidate {B}
            // merge to [A, B, B]; grouping gives B a count of 2, so only B is returned.
            List<String> results = allInfoGroups.stream()
                    .filter(HRStringUtils::isNotEmpty)
                    .collect(Collectors.groupingBy(data -> data)).entrySet().stream()
                    .filter(row -> row.getValue().size() > 1)
                    .map(Map.Entry::getKey).collect(Collectors.toList());
            // One fatal error is added for each group shared by both sides.
            for (String result : results) {
                String msg = String.format(Locale.ROOT, ResManager.loadKDString("人员信息组“%s”不能同时与单据和候选人建立映射关系，请修改后再试。",
                        "FileMapManagerSaveValidator_7","hr-hpfs-opplugin"),
                        result);
                addFatalErrorMessage(dataEntity, msg);
            }

        }

    }

    /**
     * 单据信息组和候选人信息组不能重复配置回写同一人员信息组的同一字段
     * @param dataEntities
     */
    private void validWritePersonFieldHcf(ExtendedDataEntity[] dataEntities) {
        // Rejects a person field that is written back by both a bill row and a candidate row. Each
        // side is keyed by "targetEntityId:personFieldId". Example: target entity 100 with person
        // field 7 gives "100:7" on both sides, which is a conflict.
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObjectCollection entryEntityDys = dataEntity.getDataEntity().getDynamicObjectCollection("entryentity");
            DynamicObjectCollection hcfEntryEntityDys = dataEntity.getDataEntity().getDynamicObjectCollection("entryentity_c");
            // 获取单据信息组开启回写人员信息的所有字段
            Map<String, List<DynamicObject>> allTargetFieldNewAndDy = Maps.newHashMapWithExpectedSize(16);
            Map<String, List<DynamicObject>> hcfAllTargetFieldNewAndDy = Maps.newHashMapWithExpectedSize(16);
            for (DynamicObject entryEntityDy : entryEntityDys) {
                // An entry without a target entity cannot form a key, so its rows are ignored.
                if (entryEntityDy.getDynamicObject("targetentity") == null) {
                    continue;
                }

                // The colon separator keeps entity "1" with field 23 apart from entity "12" with
                // field 3.
                String targetEntityId = entryEntityDy.getString("targetentity.id").concat(":");
                DynamicObjectCollection subEntryEntityDys = entryEntityDy.getDynamicObjectCollection("subentryentity");

                Map<String, List<DynamicObject>> entryFieldMap = subEntryEntityDys.stream()
                        .filter(data -> Objects.nonNull(data.getDynamicObject("targetfieldnew"))
                                && data.getBoolean("writepersoninfo"))
                        .collect(Collectors.groupingBy(data -> targetEntityId + data.getLong("targetfieldnew.id")));
                // putAll replaces the whole list when a key repeats across bill entries; only the
                // first row of the list left in the map is used later.
                allTargetFieldNewAndDy.putAll(entryFieldMap);
            }

            // 获取候选人信息组开启回写人员信息的所有字段
            for (DynamicObject entryEntityDy : hcfEntryEntityDys) {
                if (entryEntityDy.getDynamicObject("targetentity_c") == null) {
                    continue;
                }

                String targetEntityId = entryEntityDy.getString("targetentity_c.id").concat(":");
                DynamicObjectCollection subEntryEntityDys = entryEntityDy.getDynamicObjectCollection("subentryentity_c");

                Map<String, List<DynamicObject>> entryFieldcMap = subEntryEntityDys.stream()
                        .filter(data -> Objects.nonNull(data.getDynamicObject("targetfieldnew_c"))
                                && data.getBoolean("writepersoninfo_c"))
                        .collect(Collectors.groupingBy(data -> targetEntityId + data.getLong("targetfieldnew_c.id")));
                hcfAllTargetFieldNewAndDy.putAll(entryFieldcMap);
            }

            // Only keys present on both sides produce an error, and there is one fatal message per
            // shared key.
            allTargetFieldNewAndDy.forEach((targetEntityIdAndPersonFieldId, list) -> {
                if (hcfAllTargetFieldNewAndDy.containsKey(targetEntityIdAndPersonFieldId)) {
                    // getParent on a sub-row gives its entry row, which holds the group label and
                    // the target entity name used in the message.
                    DynamicObject billInfoSubEntryDy = list.get(0);
                    DynamicObject hcfInfoSubEntryDy = hcfAllTargetFieldNewAndDy.get(targetEntityIdAndPersonFieldId).get(0);
                    String msg = ResManager.loadKDString("单据信息组/候选人信息组“%1$s”中字段“%2$s”已启用回写人员信息组“%3$s”的字段“%4$s”，无法重复配置，请修改。",
                            "FileMapManagerSaveValidator_6", "hr-hpfs-opplugin",
                            ((DynamicObject) billInfoSubEntryDy.getParent()).getString("billinfogroup").concat("/").concat(((DynamicObject) hcfInfoSubEntryDy.getParent()).getString("sourceentity_c.name")),
                            billInfoSubEntryDy.getString("sourcefield").concat("、").concat(hcfInfoSubEntryDy.getString("sourcefield_c")),
                            ((DynamicObject) billInfoSubEntryDy.getParent()).getString("targetentity.name"),
                            billInfoSubEntryDy.getString("targetfieldnew.name"));
                    addFatalErrorMessage(dataEntity, msg);
                }
            });
        }
    }

    /**
     * 同一个单据不能多个字段同时回写同一个人员信息组的同一个人员信息
     *
     * @param dataEntities 数据实体
     */
    private void validWritePersonField(ExtendedDataEntity[] dataEntities) {
        // Works at two levels on bill entries only. Inside one entry, two or more write-back rows
        // that map to the same person field are a fatal error. Across different entries that map
        // to the same field, only a warning is raised, because the values are overwritten in
        // assembly order.
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            // 单据信息组分录
            DynamicObjectCollection entryEntityDys = extendedDataEntity.getDataEntity().getDynamicObjectCollection("entryentity");

            Map<String, List<DynamicObject>> allFieldMap = new HashMap<>();
            for (DynamicObject entryEntityDy : entryEntityDys) {
                // 未配置人员信息组或来源分录为空时跳过校验
                if (entryEntityDy.getDynamicObject("targetentity") == null
                        || StringUtils.isEmpty(entryEntityDy.getString("sourceentry"))) {
                    continue;
                }
                String targetEntityId = entryEntityDy.getString("targetentity.id");
                DynamicObjectCollection subentryentities = entryEntityDy.getDynamicObjectCollection("subentryentity");

                //根据映射字段分组
                Map<Long, List<DynamicObject>> subFieldMap = subentryentities.stream()
                        .filter(subentryDy -> subentryDy.getBoolean("writepersoninfo")
                                && Objects.nonNull(subentryDy.getDynamicObject("targetfieldnew")))
                        .collect(Collectors.groupingBy(subentryDy -> subentryDy.getLong("targetfieldnew.id")));
                // Groups write-back rows by person field id; every group with two or more rows
                // names all of their source fields joined by "、".
                subFieldMap.forEach((personFieldId, list) -> {
                    // 判断同一信息组单据数据是否大于等于2
                    if (list.size() >= 2) {
                        addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("信息组“%1$s”中字段“%2$s”映射到同一人员信息组“%3$s”的字段“%4$s“，请修改。",
                                "FileMapManagerSaveValidator_3", "hr-hpfs-opplugin",
                                entryEntityDy.getString("billinfogroup"),
                                list.stream().map(subEntry -> subEntry.getString("sourcefield")).collect(Collectors.joining("、")),
                                entryEntityDy.getString("targetentity.name"),
                                list.get(0).getString("targetfieldnew.name")));
                    }

                    //key--targetEntityId:personFieldId
                    String key = targetEntityId.concat(":").concat(String.valueOf(personFieldId));

                    //相同targetEntityId和相同映射字段被分组到一起
                    List<DynamicObject> orDefault = allFieldMap.getOrDefault(key, new ArrayList<>());
                    orDefault.addAll(list);
                    allFieldMap.put(key, orDefault);
                });
            }

            // A list of two or more can also come from a single entry that was already reported as
            // fatal. Regrouping by parent entry id tells the cases apart. Example: entry 1 holds
            // rows r1 and r2 for field 7, giving one parent and no warning; entry 1 r1 plus entry
            // 2 r3 gives two parents and a warning.
            allFieldMap.forEach((personFieldId, subEntryList) -> {
                //判断可能符合条件的数据是否大于等于2,即同信息组下的不同信息组分录
                if (subEntryList.size() >= 2) {
                    Map<Long, List<DynamicObject>> collect = subEntryList.stream()
                            .collect(Collectors.groupingBy(subEntryDy -> ((DynamicObject) subEntryDy.getParent()).getLong("id")));

                    //校验是否真的是同信息组下的不同分录
                    if (collect.size() >= 2) {
                        StringBuilder msg = new StringBuilder();
                        // Only the first row of each entry is named, and each fragment is followed
                        // by "、".
                        collect.forEach((entryId, subEntryGroupList) -> {
                            DynamicObject parentEntryDy = (DynamicObject) subEntryGroupList.get(0).getParent();
                            msg.append(ResManager.loadKDString("信息组“%1$s”的字段“%2$s”", "FileMapManagerSaveValidator_4","hr-hpfs-opplugin",
                                    parentEntryDy.getString("billinfogroup"),
                                    subEntryGroupList.get(0).getString("sourcefield"))).append("、");
                        });
                        // Cuts off the trailing separator; collect is non-empty here, so the
                        // string always has at least one character to remove.
                        String errorMsg = msg.substring(0, msg.length() - 1);
                        // A warning, not a fatal error, so the save can still go ahead.
                        addWarningMessage(extendedDataEntity, ResManager.loadKDString("%1$s均映射到信息组“%2$s”的字段“%3$s”，系统将根据数据组装顺序进行覆盖写入。",
                                "FileMapManagerSaveValidator_5", "hr-hpfs-opplugin",
                                errorMsg, ((DynamicObject) subEntryList.get(0).getParent()).getString("targetentity.name"),
                                subEntryList.get(0).getString("targetfieldnew.name")));
                    }

                }
            });
        }
    }

    /**
     * “同一个单据字段只能加载同一个人员信息”校验
     * @param dataEntities 数据实体
     */
    private void validLoadPersonField(ExtendedDataEntity[] dataEntities) {
        // Only entries whose source entry is "n_extinfo_fields" and that have a target entity are
        // checked. A source field tag that has "load person info" enabled in more than one such
        // entry is rejected.
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObjectCollection entryEntityDys = dataEntity.getDataEntity().getDynamicObjectCollection("entryentity");
            // 获取来源分录为n_extinfo_fields且人员信息组非空的数据
            List<DynamicObject> nExtInfoFieldsDys = entryEntityDys.stream()
                    .filter(data -> ("n_extinfo_fields").equals(data.getString("sourceentry")))
                    .filter(data -> Objects.nonNull(data.getDynamicObject("targetentity")))
                    .collect(Collectors.toList());

            Map<String, List<DynamicObject>> allSourceFieldTagAndDy = Maps.newHashMapWithExpectedSize(16);
            for (DynamicObject nExtInfoFieldsDy : nExtInfoFieldsDys) {
                DynamicObjectCollection subEntryEntityDys = nExtInfoFieldsDy.getDynamicObjectCollection("subentryentity");
                // 过滤映射字段不为空，且勾选“加载人员信息”的数据
                Map<String, DynamicObject> sourceFieldTagAndDy = subEntryEntityDys.stream()
                        .filter(data -> Objects.nonNull(data.getDynamicObject("targetfieldnew")) && data.getBoolean("loadpersoninfo"))
                        .collect(Collectors.toMap(data -> data.getString("sourcefieldtag"), data -> data, (o1, o2) -> o1));
                // Collects, for each tag, one row from every entry that loads it. Example: tag t1
                // loaded in entries A and B gives a list of size 2, which is an error.
                for (Map.Entry<String, DynamicObject> stringDynamicObjectEntry : sourceFieldTagAndDy.entrySet()) {
                    List<DynamicObject> orDefault =
                            allSourceFieldTagAndDy.getOrDefault(stringDynamicObjectEntry.getKey(), new ArrayList<>());
                    orDefault.add(stringDynamicObjectEntry.getValue());
                    allSourceFieldTagAndDy.put(stringDynamicObjectEntry.getKey(), orDefault);
                }
            }
            // Maps the target entity name to all of that entry's source field tags, whatever their
            // load flag. When two entries share a name, the first one is kept.
            Map<String, List<String>> targetEntityAndPersonField = nExtInfoFieldsDys.stream()
                    .collect(Collectors.toMap(data-> data.getString("targetentity.name"), data -> {
                        DynamicObjectCollection dynamicObjectCollection = data.getDynamicObjectCollection("subentryentity");
                        return dynamicObjectCollection.stream()
                                .map(row -> row.getString("sourcefieldtag")).collect(Collectors.toList());
                    }, (o1, o2) -> o1));
            // 同一sourceFieldTag在多个人员信息组中启用了加载人员信息时报错
            for (Map.Entry<String, List<DynamicObject>> entry : allSourceFieldTagAndDy.entrySet()) {
                if (entry.getValue().size() > 1) {
                    String targetEntityName = "";
                    // The reported group is the first one found in this HashMap's iteration order
                    // whose tags contain the key, so which of the conflicting groups is named is
                    // not fixed. It stays "" if no group matches.
                    for (Map.Entry<String, List<String>> stringListEntry : targetEntityAndPersonField.entrySet()) {
                        if (stringListEntry.getValue().contains(entry.getKey())) {
                            targetEntityName = stringListEntry.getKey();
                            break;
                        }
                    }
                    // The message shows the first row's source field followed by the tag in
                    // brackets.
                    String sourceField = entry.getValue().get(0).getString("sourcefield");
                    String msg = String.format(Locale.ROOT, ResManager.loadKDString(
                            "单据字段“%1$s”不能同时加载两个人员信息字段，该字段已在人员信息组“%2$s”中启用了“加载人员信息”，请调整后再试。",
                            "FileMapManagerSaveValidator_2", "hr-hpfs-opplugin"),
                            sourceField + "(" + entry.getKey() +")", targetEntityName);
                    addFatalErrorMessage(dataEntity, msg);
                }
            }

        }
    }

    /**
     * 单据信息组中多个分组不能加载同一个人员信息组
     * @param dataEntities
     */
    private void validExtGroup(ExtendedDataEntity[] dataEntities) {
        // Among "n_extinfo_fields" entries that have a target entity, two or more entries pointing
        // at the same target entity id are a fatal error. One message is added per repeated
        // target, naming the first entry's bill group and target name.
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObjectCollection entryEntityDys = dataEntity.getDataEntity().getDynamicObjectCollection("entryentity");
            Map<String, List<DynamicObject>> targetEntityAndDysMap = entryEntityDys.stream()
                    .filter(data -> ("n_extinfo_fields").equals(data.getString("sourceentry")))
                    .filter(data -> Objects.nonNull(data.getDynamicObject("targetentity")))
                    .collect(Collectors.groupingBy(data -> data.getString("targetentity.id")));
            for (Map.Entry<String, List<DynamicObject>> entry : targetEntityAndDysMap.entrySet()) {
                if (entry.getValue().size() > 1) {
                    String billInfoGroup = entry.getValue().get(0).getString("billinfogroup");
                    String targetEntityName = entry.getValue().get(0).getString("targetentity.name");
                    String msg = String.format(Locale.ROOT, ResManager.loadKDString(
                            "单据信息分组“%1$s”，人员信息组“%2$s”不能相同，请调整后再试。", "FileMapManagerSaveValidator_1",
                            "hr-hpfs-opplugin"),
                            billInfoGroup,
                            targetEntityName);
                    addFatalErrorMessage(dataEntity, msg);
                }
            }
        }
    }
}
