/*
 * Checks the validators of the field-mapping save op, one configuration per case. bill adds a row
 * to "entryentity" on the bill side, candidate adds a row to "entryentity_c" on the candidate
 * side, and sub hangs field mappings under either one. A clean configuration saves with no
 * message. Each faulty configuration yields exactly its own fatal or warning text. A warning still
 * lets the row be stored, because OperationHost drops only rows that carry a fatal error.
 */
package kd.hr.hpfs.opplugin.config;

import static example.OperationHost.entry;
import static example.OperationHost.execute;
import static example.OperationHost.row;
import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.metadata.form.control.AttachmentPanelAp;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;

class FileMapManagerSaveOpTest {

    private static final String CONFIG = "hpfs_filemapmanager";
    /**
     * Target info groups with fixed ids. The faulty cases tell Education and Address apart by
     * these rows and by their names in the messages.
     */
    private static final DynamicObject EDUCATION = row(InfoGroupHelper.INFO_GROUP, "id", 501L, "name", "Education", "number", "edu");
    private static final DynamicObject ADDRESS = row(InfoGroupHelper.INFO_GROUP, "id", 502L, "name", "Address", "number", "addr");
    /**
     * Both target fields are of type "TextProp", so the attachment case below maps attachment
     * sources onto non-attachment fields.
     */
    private static final DynamicObject SCHOOL = field(601L, "School", "TextProp");
    private static final DynamicObject DEGREE = field(602L, "Degree", "TextProp");

    private final HRBaseServiceHelper configs = new HRBaseServiceHelper(CONFIG);

    private static DynamicObject field(long id, String name, String type) {
        return row("hspm_field", "id", id, "name", name, "number", "f" + id, "fieldtypekey", type);
    }

    private static DynamicObject bill(DynamicObject config, long id, String sourceEntry, String group, DynamicObject target) {
        return entry(config, "entryentity", row("entryentity", "id", id, "sourceentry", sourceEntry,
                "billinfogroup", group, "targetentity", target));
    }

    private static DynamicObject candidate(DynamicObject config, String source, DynamicObject target) {
        return entry(config, "entryentity_c", row("entryentity_c", "sourceentity_c", row("hrcs_entity", "name", source),
                "targetentity_c", target));
    }

    /** Adds a sub-entry row to entry; every key gets suffix, "_c" on the candidate side. */
    private static void sub(DynamicObject entry, String suffix, Object... keyValues) {
        // The sub-entry collection key and each field key get the same suffix. For example, sub(e,
        // "_c", "sourcefield", "degree") sets "sourcefield_c" on a row of "subentryentity_c".
        DynamicObject row = entry(entry, "subentryentity" + suffix, row("subentryentity" + suffix));
        // keyValues is read in pairs, so an odd count makes keyValues[i + 1] overflow the array.
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set(keyValues[i] + suffix, keyValues[i + 1]);
        }
    }

    private static List<String> save(DynamicObject config) {
        return execute(new FileMapManagerSaveOp(), "save", config);
    }

    @Test
    void cleanConfigurationSaves() {
        // Education is mapped from both the bill and the candidate side here. The candidate
        // mapping sets no writepersoninfo, and the bill entry's source is "n_extinfo_fields".
        DynamicObject config = row(CONFIG, "number", "M01");
        sub(bill(config, 1L, "n_extinfo_fields", "Study", EDUCATION), "", "sourcefield", "school",
                "sourcefieldtag", "t1", "targetfieldnew", SCHOOL, "writepersoninfo", true, "loadpersoninfo", true);
        sub(candidate(config, "Candidate", EDUCATION), "_c", "sourcefield", "degree", "targetfieldnew", DEGREE);

        assertTrue(save(config).isEmpty());
        assertNotNull(configs.loadSingle(config.get("id")));
    }

    @Test
    void eachCheckRejectsItsOwnCase() {
        // Stores a single-row info group with the number "addr", the same number as ADDRESS,
        // before the cases that map into Address are saved.
        new HRBaseServiceHelper(InfoGroupHelper.INFO_GROUP).save(new DynamicObject[]{row(InfoGroupHelper.INFO_GROUP,
                "number", "addr", "singlerow", true)});

        DynamicObject sameGroup = row(CONFIG);
        // Two bill entries, both with the source "n_extinfo_fields" and the target Education. The
        // expected single message names only "Study", the first of them.
        bill(sameGroup, 1L, "n_extinfo_fields", "Study", EDUCATION);
        bill(sameGroup, 2L, "n_extinfo_fields", "Work", EDUCATION);

        DynamicObject tagTwice = row(CONFIG);
        // The same source field and tag, school(t1), is loaded into two different person fields:
        // SCHOOL under Education and DEGREE under Address. Only the start of that message is
        // compared.
        sub(bill(tagTwice, 1L, "n_extinfo_fields", "Study", EDUCATION), "", "sourcefield", "school",
                "sourcefieldtag", "t1", "targetfieldnew", SCHOOL, "loadpersoninfo", true);
        sub(bill(tagTwice, 2L, "n_extinfo_fields", "Home", ADDRESS), "", "sourcefield", "school",
                "sourcefieldtag", "t1", "targetfieldnew", DEGREE, "loadpersoninfo", true);

        DynamicObject fieldTwiceInEntry = row(CONFIG);
        // One entry writes both "school" and "college" into SCHOOL, which gives a fatal error
        // naming both source fields.
        DynamicObject study = bill(fieldTwiceInEntry, 1L, "entry1", "Study", EDUCATION);
        sub(study, "", "sourcefield", "school", "targetfieldnew", SCHOOL, "writepersoninfo", true);
        sub(study, "", "sourcefield", "college", "targetfieldnew", SCHOOL, "writepersoninfo", true);

        DynamicObject fieldInTwoEntries = row(CONFIG);
        // The same target as the case above, but spread over two entries. This gives a warning
        // about overwrite order instead of a fatal error.
        sub(bill(fieldInTwoEntries, 1L, "entry1", "Study", EDUCATION), "", "sourcefield", "school",
                "targetfieldnew", SCHOOL, "writepersoninfo", true);
        sub(bill(fieldInTwoEntries, 2L, "entry2", "Work", EDUCATION), "", "sourcefield", "college",
                "targetfieldnew", SCHOOL, "writepersoninfo", true);

        DynamicObject fieldOnBothSides = row(CONFIG);
        // A bill field and a candidate field both write back to SCHOOL under Address, which is
        // fatal.
        sub(bill(fieldOnBothSides, 1L, "entry1", "Home", ADDRESS), "", "sourcefield", "street",
                "targetfieldnew", SCHOOL, "writepersoninfo", true);
        sub(candidate(fieldOnBothSides, "Candidate", ADDRESS), "_c", "sourcefield", "road",
                "targetfieldnew", SCHOOL, "writepersoninfo", true);

        DynamicObject groupOnBothSides = row(CONFIG);
        // Unlike the clean case, the candidate mapping here writes back (writepersoninfo true) and
        // the bill source is "entry1". The expected fatal error says Education can't map from both
        // sides.
        sub(bill(groupOnBothSides, 1L, "entry1", "Study", EDUCATION), "", "sourcefield", "school",
                "targetfieldnew", SCHOOL, "writepersoninfo", true);
        sub(candidate(groupOnBothSides, "Candidate", EDUCATION), "_c", "sourcefield", "degree",
                "targetfieldnew", DEGREE, "writepersoninfo", true);

        DynamicObject attachments = row(CONFIG);
        // The source field types are the class names of AttachmentProp and AttachmentPanelAp,
        // while both targets are TextProp fields. One fatal error is expected per side, bill first
        // and then candidate.
        sub(bill(attachments, 1L, "entry1", "Study", EDUCATION), "", "sourcefield", "diploma",
                "fieldtype", AttachmentProp.class.getName(), "targetfieldnew", SCHOOL);
        sub(candidate(attachments, "Candidate", EDUCATION), "_c", "sourcefield", "photos",
                "fieldtype", AttachmentPanelAp.class.getName(), "targetfieldnew", DEGREE);

        // assertAll runs every case even after one fails. Each configuration is saved in its own
        // execute call, so a message list belongs to one case only.
        assertAll(
                () -> assertEquals(Collections.singletonList("fatal: 单据信息分组“Study”，人员信息组“Education”不能相同，请调整后再试。"),
                        save(sameGroup)),
                () -> {
                    List<String> messages = save(tagTwice);
                    assertEquals(1, messages.size());
                    assertTrue(messages.get(0).startsWith("fatal: 单据字段“school(t1)”不能同时加载两个人员信息字段"), messages.get(0));
                },
                () -> assertEquals(Collections.singletonList("fatal: 信息组“Study”中字段“school、college”映射到同一人员信息组“Education”的字段“School“，请修改。"),
                        save(fieldTwiceInEntry)),
                () -> {
                    assertEquals(Collections.singletonList("warning: 信息组“Study”的字段“school”、信息组“Work”的字段“college”均映射到信息组“Education”的字段“School”，系统将根据数据组装顺序进行覆盖写入。"),
                            save(fieldInTwoEntries));
                    // The warning does not stop the save, so the configuration is found in the
                    // store.
                    assertNotNull(configs.loadSingle(fieldInTwoEntries.get("id")));
                },
                () -> assertEquals(Collections.singletonList("fatal: 单据信息组/候选人信息组“Home/Candidate”中字段“street、road”已启用回写人员信息组“Address”的字段“School”，无法重复配置，请修改。"),
                        save(fieldOnBothSides)),
                () -> assertEquals(Collections.singletonList("fatal: 人员信息组“Education”不能同时与单据和候选人建立映射关系，请修改后再试。"),
                        save(groupOnBothSides)),
                () -> assertEquals(Arrays.asList("fatal: diploma为“附件字段”类型，只能与“附件字段”类型的字段建立映射关系。",
                        "fatal: photos为“附件面板”类型，只能与“附件面板”类型的字段建立映射关系。"), save(attachments)));
    }
}
